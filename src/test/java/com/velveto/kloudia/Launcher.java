package com.velveto.kloudia;

import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: the host's part only. Starts the stand-in server with a few
 * statuses, launches MainActivity under Robolectric, signs in through the authorize page's
 * callback, pulls the public timeline and prints what the screen shows.
 */
public class Launcher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        server.post("bob", "おはようございます #morning");
        server.post("carol", "@bob hello https://example.com");
        server.post("bob", "Kloudia under Robolectric");
        signIn("alice");
        pullToRefresh();
        waitFor(() -> list().getCount() == 4);
        System.out.println("== " + ((TextView) current().getView().findViewById(R.id.textView2)).getText()
                + " (signed in as @" + prefs.getString("profile_screen_name", "") + ")");
        for (int i = 0; i < list().getCount() - 1; i++) {
            System.out.println(rowText(i, R.id.textView) + " " + rowText(i, R.id.textView2) + " " + rowText(i, R.id.textView3)
                    + "\n  " + rowText(i, R.id.textView4) + "\n  " + rowText(i, R.id.textView5) + " " + rowText(i, R.id.textView6));
        }
        System.out.println("snackbar: " + snackbar());
    }
}

/*
 * Composes and sends one of three kinds of post (a status, a comment on a status, or a secret mail
 * to one user), with an optional attached image. newInstance packs the arguments, and onCreate
 * unpacks them; for mail, the text argument is read as the recipient's screen name. onCreateView
 * wires the views and changes labels per type, and onViewCreated focuses the editor and shows any
 * initial image. post() checks the token and then calls one of six API methods chosen by type and
 * by whether mediaPath is set. mediaPath is shared by the image picker result, the thumbnail tap
 * that clears it, and post().
 */
package com.velveto.kloudia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.velveto.kloudia.api.Secretmail;
import com.velveto.kloudia.api.Status;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class PostFragment extends BaseAPIFragment {
  public static final int TYPE_STATUS = 0;
  public static final int TYPE_COMMENT = 1;
  public static final int TYPE_MAIL = 2;
  private static final String ARG_TYPE = "type";
  private static final String ARG_TEXT = "text";
  private static final String ARG_REPLY_TO = "replyTo";
  private static final String ARG_IMAGE = "image";
  /**
   * One of TYPE_STATUS, TYPE_COMMENT or TYPE_MAIL; it picks the labels in onCreateView and the API
   * call in post().
   */
  private int type;
  private EditText edit;
  private ImageView thumb;
  private String text;
  private Uri imageUri;
  /**
   * Zero when no reply target was given, because getLong returns 0 for a missing key.
   */
  private long replyToStatusId;
  /**
   * Set only for TYPE_MAIL, from the text argument.
   */
  private String screenName;
  /**
   * Local file path of the attachment, or null for none; set by setImage and cleared by tapping
   * the thumbnail.
   */
  private String mediaPath = null;
  private TextView counter;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment PostFragment.
   */
  public static PostFragment newInstance(int type, String text, long replyToStatusId, Uri imageUri) {
    PostFragment fragment = new PostFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_TYPE, type);
    args.putString(ARG_TEXT, text);
    args.putLong(ARG_REPLY_TO, replyToStatusId);
    args.putParcelable(ARG_IMAGE, imageUri);
    fragment.setArguments(args);
    return fragment;
  }

  public PostFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // A missing type argument falls back to a plain status.
      type = getArguments().getInt(ARG_TYPE, TYPE_STATUS);
      text = getArguments().getString(ARG_TEXT);
      replyToStatusId = getArguments().getLong(ARG_REPLY_TO);
      imageUri = getArguments().getParcelable(ARG_IMAGE);

      // メールの場合、textには宛先のスクリーンネームが入っている
      if (type == TYPE_MAIL) {
        // Moves the screen name out of text so the editor is not prefilled with it.
        screenName = text;
        text = null;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_post, container, false);
    // Tapping the surrounding layout leaves the screen the same way a successful post does.
    v.findViewById(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        back();
      }
    });
    ImageButton ib = (ImageButton) v.findViewById(R.id.imageButton2);
    ib.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The picker result comes back to onActivityResult under request code 0; if no activity
        // can handle the intent, the exception is ignored and nothing happens.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        try {
          startActivityForResult(i, 0);
        } catch (Exception e) {
        }
      }
    });
    final ToggleButton timer = (ToggleButton) v.findViewById(R.id.toggleButton);
    Button btnPost = (Button) v.findViewById(R.id.button);
    btnPost.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty text is never sent, even when an image is attached.
        if (!TextUtils.isEmpty(edit.getText())) {
          // The toggle state is only used for statuses; the toggle is hidden for comments and
          // mail.
          post(edit.getText().toString(), timer.isChecked());
        }
      }
    });
    TextView titleText = (TextView) v.findViewById(R.id.textView);
    counter = (TextView) v.findViewById(R.id.textView2);
    edit = (EditText) v.findViewById(R.id.editText);
    edit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        updateCounter();
      }
    });

    // The watcher is already attached, so prefilled text also updates the counter.
    if (text != null) {
      edit.setText(text);
    }
    thumb = (ImageView) v.findViewById(R.id.imageView);
    thumb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the thumbnail removes the attachment, so the next post goes out without media.
        mediaPath = null;
        thumb.setImageResource(android.R.color.transparent);
      }
    });
    switch (type) {
      // Statuses keep the labels defined in the layout.
      case TYPE_STATUS:
        break;
      case TYPE_COMMENT:
        titleText.setText("コメント");
        timer.setVisibility(View.GONE);
        edit.setHint("このささやきにコメントする");
        break;
      case TYPE_MAIL:
        titleText.setText("@" + screenName + "へシークレットメールを送る");
        timer.setVisibility(View.GONE);
        edit.setHint("");
        btnPost.setText("送信");
        break;
    }
    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Focusing before showSoftInput makes the keyboard open on the editor.
    edit.requestFocus();
    InputMethodManager inputMethodManager =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.showSoftInput(edit, 0);
    // Shows the image passed in the arguments; a null URI leaves the thumbnail unchanged.
    setImage(imageUri);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful pick with request code 0 replaces the attachment.
    if (requestCode == 0) {
      if (resultCode == Activity.RESULT_OK) {
        setImage(data.getData());
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void back() {
    InputMethodManager inputMethodManager =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden before the pop so it does not stay open over the previous screen.
    inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    getFragmentManager().popBackStack();
  }

  private void post(final String text, final boolean timer) {
    // Progress is shown first; each success path leaves via back(), and each failure path calls
    // hideProgress().
    showProgress();
    // When checkTokenExpire returns true, nothing is sent here; its callback calls post again with
    // the same text and timer flag, and that repeats the progress and token check.
    if (!checkTokenExpire(new CheckTokenExpireCallback() {
      @Override
      public void finished() {
        post(text, timer);
      }
    })) {
      switch (type) {
        case TYPE_COMMENT:
          Callback<Status> cbcomment = new Callback<Status>() {
            @Override
            public void success(Status status, Response response) {
              // isActive guards every callback, so a response that arrives after the fragment is
              // gone touches no views.
              if (isActive) {
                Snackbar.make(getView(), "コメントしました", Snackbar.LENGTH_SHORT).show();
                back();
              }
            }

            @Override
            public void failure(RetrofitError error) {
              if (isActive) {
                Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_SHORT).show();
                hideProgress();
              }
            }
          };
          if (mediaPath == null) {
            // Comments pass replyToStatusId as given, including 0.
            getApi().comment(text,
                replyToStatusId,
                null,
                null,
                cbcomment);
          } else {
            // The picked file is sent with a fixed image/jpeg type.
            TypedFile typed = new TypedFile("image/jpeg", new File(mediaPath));
            getApi().comment_with_media(text,
                typed,
                replyToStatusId,
                null,
                null,
                cbcomment);
          }
          break;
        case TYPE_STATUS:
          Callback<Status> cb = new Callback<Status>() {
            @Override
            public void success(Status status, Response response) {
              if (isActive) {
                Snackbar.make(getView(), "ささやきしました", Snackbar.LENGTH_SHORT).show();
                back();
              }
            }

            @Override
            public void failure(RetrofitError error) {
              if (isActive) {
                Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_SHORT).show();
                hideProgress();
              }
            }
          };
          if (mediaPath == null) {
            // The timer flag reaches the server only here; update_with_media takes no timer
            // argument.
            getApi().update(text,
                timer,
                (replyToStatusId > 0L) ? replyToStatusId : null,
                cb);
          } else {
            TypedFile typed = new TypedFile("image/jpeg", new File(mediaPath));
            getApi().update_with_media(text,
                typed,
                (replyToStatusId > 0L) ? replyToStatusId : null,
                cb);
          }
          break;
        case TYPE_MAIL:
          Callback<Secretmail> cbmail = new Callback<Secretmail>() {
            @Override
            public void success(Secretmail secretmail, Response response) {
              if (isActive) {
                Snackbar.make(getView(), "送信しました", Snackbar.LENGTH_SHORT).show();
                back();
              }
            }

            @Override
            public void failure(RetrofitError error) {
              if (isActive) {
                Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_SHORT).show();
                hideProgress();
              }
            }
          };
          if (mediaPath == null) {
            // The recipient is the screenName taken from the arguments in onCreate.
            getApi().secret_mails_new(text,
                null,
                screenName,
                cbmail);
          } else {
            TypedFile typed = new TypedFile("image/jpeg", new File(mediaPath));
            getApi().secret_mails_new_with_media(text,
                typed,
                null,
                screenName,
                cbmail);
          }
          break;
      }
    }
  }

  /**
   * Shows 372 minus the current length; for example, 10 characters display "362", and text past
   * 372 characters shows a negative number. Length counts UTF-16 units, and the returned length is
   * not used by the watcher.
   */
  private int updateCounter() {
    String t = edit.getText().toString();
    int len = t.length();
    counter.setText((372 - len) + "");
    return len;
  }

  private void setImage(Uri selectedImage) {
    // A null URI is ignored, so the previous attachment stays.
    if (selectedImage != null) {
      // If the URI cannot be turned into a file path, mediaPath becomes null and the thumbnail is
      // cleared, which also drops any earlier attachment.
      mediaPath = ImageFilePath.getPath(getActivity(), selectedImage);
      if (mediaPath != null) {
        Glide.with(getActivity()).load(mediaPath).into(thumb);
      } else {
        thumb.setImageResource(android.R.color.transparent);
      }
    }
  }
}

/*
 * Lists secret mails, both received and sent, from a local Realm cache, and offers reply, media
 * preview and delete from a per-item menu. loadTimeline clears the cache, fetches received mails
 * and then sent mails, and saves each batch in chunks. reload rebuilds the adapter from Realm,
 * sorted by id in descending order, and always appends a null row that the adapter draws as a
 * load-next row. initRealm in onCreate must run before reload in onViewCreated. destroy removes
 * the deleted mail from the cache through updateAndReload, which keeps the scroll position.
 */
package com.velveto.kloudia;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.velveto.kloudia.api.Secretmail;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SecretmailFragment extends BaseListAPIFragment {
  /**
   * Formats created_at as year/month/day and 24-hour time in the device's default zone.
   */
  private SimpleDateFormat dateFormat;

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment SecretmailFragment.
   */
  public static SecretmailFragment newInstance() {
    SecretmailFragment fragment = new SecretmailFragment();
    return fragment;
  }

  public SecretmailFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Opens the Realm that reload, saveSecretmail and updateAndReload use later.
    initRealm("secretmail");
    dateFormat = new SimpleDateFormat("y/M/d HH:mm");
    dateFormat.setTimeZone(TimeZone.getDefault());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = super.onCreateView(inflater, container, savedInstanceState);
    mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The swipe spinner stops at once; loadTimeline shows its own progress instead.
        mSwipeRefresh.setRefreshing(false);
        loadTimeline(true);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // クリックしたときのイベント
      @Override
      public void onItemClick(
          AdapterView<?> parent,
          View view,
          int position,
          long id) {

        // Only the trailing sentinel row yields null, so tapping it calls loadTimeline(false).
        final Secretmail s = (Secretmail) listView.getItemAtPosition(position);
        if (s != null) {
          openMenu(s);
        } else {
          loadTimeline(false);
        }
      }
    });
    tvTitle.setText("メール");
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    reload();
  }

  /**
   * Returns null if the entities, the media or its HTTPS URL is missing; otherwise it returns that
   * URL.
   */
  private String getMediaUrl(Secretmail o) {
    String res = null;
    if ((o.getEntities() == null)
        || (o.getEntities().getMedia() == null)
        || (o.getEntities().getMedia().getMedia_url_https() == null)) {
      res = null;
    } else {
      res = o.getEntities().getMedia().getMedia_url_https();
    }
    return res;
  }

  @Override
  protected void openMenu(final Object param) {
    super.openMenu(param);
    final Secretmail secretmail = (Secretmail) param;
    // A mail counts as sent when its sender id equals the stored profile_id. The default of -1
    // makes every mail count as received when no profile id is stored.
    boolean isSent = (secretmail.getSender_id() == prefs.getLong("profile_id", -1));
    // メニュー表示
    List<MenuInfo> menu = new ArrayList<MenuInfo>();
    // Reply is offered only for received mails, preview only when media exists, and delete always.
    if (!isSent) {
      menu.add(new MenuInfo(0, R.drawable.ic_reply_black_24dp, "返信"));
    }
    if (getMediaUrl(secretmail) != null) {
      menu.add(new MenuInfo(14, R.drawable.ic_photo_black_24dp, "プレビュー"));
    }
    menu.add(new MenuInfo(10, R.drawable.ic_delete_black_24dp, "削除"));

    menuListView.setAdapter(new MenuAdapter(getActivity(), R.layout.item_menu, menu));
    menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // クリックしたときのイベント
      @Override
      public void onItemClick(
          AdapterView<?> parent,
          View view,
          int position,
          long id) {

        // The menu is closed before the chosen action runs.
        closeMenu();
        MenuInfo mi = (MenuInfo) parent.getItemAtPosition(position);
        execMenu(mi.id, mi.text, secretmail);
      }
    });
  }

  @Override
  protected void execMenu(int menuId, String text, Object param) {
    super.execMenu(menuId, text, param);
    final Secretmail secretmail = (Secretmail) param;
    switch (menuId) {
      case 0:
        // 返信
        openPost(PostFragment.TYPE_MAIL, secretmail.getSender_screen_name(), 0);
        break;
      case 10:
        // 削除
        ConfirmDialogFragment.show(getFragmentManager(), "確認", "削除しますか？" + "(元に戻せません)", "はい", "いいえ", new ConfirmDialogFragment.OnClickListener() {
          @Override
          public void onPositiveButtonClicked() {
            destroy(secretmail.getId());
          }

          @Override
          public void onNegativeButtonClicked() {

          }
        });
        break;
      case 14:
        openPreview(getMediaUrl(secretmail));
        break;
    }
  }

  @Override
  protected boolean reload() {
    // The false flag sorts by id in descending order, so the newest ids are at the top.
    RealmResults<Secretmail> result = realm.allObjectsSorted(Secretmail.class, "id", false);
    if ((result == null) || (result.size() == 0)) {
      List<Secretmail> list = new ArrayList<Secretmail>();
      // An empty cache still gets the sentinel row, so the load-next row is shown.
      list.add(null);
      listView.setAdapter(new SecretmailAdapter(getActivity(), R.layout.item_status, list));
    } else {
      // The results are copied into an ArrayList so that the null sentinel can be appended.
      List<Secretmail> list = new ArrayList<Secretmail>(result);
      list.add(null);
      listView.setAdapter(new SecretmailAdapter(getActivity(), R.layout.item_status, list));
    }
    return true;
  }

  private void saveSecretmail(List<Secretmail> secretmails) {
    if (secretmails.size() > 0) {
      // 10件ずつに分けて保存する
      final int add_count = 10;
      // Ceiling division into chunks of 10. For example, 25 mails give (25+9)/10 = 3 transactions
      // covering 0–10, 10–20 and 20–25. An empty list saves nothing and does not reload.
      int add_cycle = ((secretmails.size() + (add_count - 1))) / add_count;
      for (int i = 0; i < add_cycle; ++i) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(secretmails.subList(i * add_count, Math.min((i + 1) * add_count, secretmails.size())));
        realm.commitTransaction();
      }

      reload();
    }
  }

  /**
   * Applies one deletion or upsert to the cache, then rebuilds the list while keeping the top
   * visible mail and its pixel offset.
   */
  private void updateAndReload(Secretmail s, boolean del) {
    if (s == null) return;
    // トップのIDと、ピクセル位置を維持する
    int lastVisiblePosition = -1;
    long lastVisibleId = -1;
    int lastVisibleY = 0;
    // With no adapter or no rows there is nothing to restore, so lastVisiblePosition stays -1 and
    // restoring is skipped.
    if ((listView.getAdapter() == null) || (listView.getAdapter().getCount() <= 0)) {
      // 初回データロード時はスキップ
    } else {
      lastVisiblePosition = listView.getFirstVisiblePosition();
      lastVisibleId = listView.getAdapter().getItemId(lastVisiblePosition);
      try {
        // If there is no first child view, the exception leaves the offset at 0.
        lastVisibleY = listView.getChildAt(0).getTop();
      } catch (Exception e) {
      }
    }

    realm.beginTransaction();
    if (del) {
      // The mail is looked up in Realm by id, and only the managed copy is removed; a missing id
      // changes nothing.
      Secretmail o = realm.where(Secretmail.class).equalTo("id", s.getId()).findFirst();
      if (o != null) {
        o.removeFromRealm();
      }
    } else {
      realm.copyToRealmOrUpdate(s);
    }
    realm.commitTransaction();
    reload();

    if (lastVisiblePosition >= 0) {
      for (int i = lastVisiblePosition; i < listView.getCount(); ++i) {
        // Ids fall as the list goes down, so this finds the first row whose id is at most the old
        // top id. For example, if the top mail 50 is deleted, the row with id 48 takes its place.
        // The sentinel's id 0 matches any non-negative old id.
        if (lastVisibleId >= listView.getAdapter().getItemId(i)) {
          // 一番上にあるメッセージとポジションを復元
          listView.setSelectionFromTop(i, lastVisibleY);
          // Posted to the list so the position label is read after the new selection has been laid
          // out.
          listView.post(new Runnable() {
            @Override
            public void run() {
              tvPos.setText(listView.getFirstVisiblePosition() + "");
            }
          });
          break;
        }
      }
    }
  }

  @Override
  protected void loadTimeline(final boolean refresh) {
    // Progress stays up until the sent-mail request finishes, or until either request fails.
    showProgress();
    if (!checkTokenExpire(new CheckTokenExpireCallback() {
      @Override
      public void finished() {
        loadTimeline(refresh);
      }
    })) {
      getApi().secret_mails(null,
          null,
          countPerPage,
          new Callback<List<Secretmail>>() {
            @Override
            public void success(List<Secretmail> secretmails, Response response) {
              if (isActive) {
                realm.beginTransaction();
                // The whole cache is cleared before saving, so it only ever holds the latest
                // fetch; the reload right after shows only the sentinel until saveSecretmail
                // reloads.
                realm.allObjects(Secretmail.class).clear();
                realm.commitTransaction();
                reload();
                saveSecretmail(secretmails);
                // Sent mails are requested only after received mails succeed, and are saved into
                // the same cache.
                getApi().secret_mails_sent(null,
                    null,
                    countPerPage,
                    new Callback<List<Secretmail>>() {
                      @Override
                      public void success(List<Secretmail> secretmails, Response response) {
                        if (isActive) {
                          saveSecretmail(secretmails);
                          hideProgress();
                        }
                      }

                      @Override
                      public void failure(RetrofitError error) {
                        if (isActive) {
                          Log.d("!failure:" + error.getLocalizedMessage());
                          if (getView() != null) Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_SHORT).show();
                          hideProgress();
                        }
                      }
                    });
              }
            }

            @Override
            public void failure(RetrofitError error) {
              if (isActive) {
                Log.d("!failure:" + error.getLocalizedMessage());
                if (getView() != null) Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_SHORT).show();
                hideProgress();
              }
            }
          });
    }
  }

  private void destroy(final long id) {
    showProgress();
    if (!checkTokenExpire(new CheckTokenExpireCallback() {
      @Override
      public void finished() {
        destroy(id);
      }
    })) {
      getApi().secret_mails_destroy(id, id, new Callback<Secretmail>() {
        @Override
        public void success(Secretmail secretmail, Response response) {
          if (isActive) {
            if (getView() != null) Snackbar.make(getView(), "削除しました", Snackbar.LENGTH_SHORT).show();
            hideProgress();
            // The mail returned by the server is used to find and remove the cached copy; a null
            // response changes nothing because updateAndReload returns early.
            updateAndReload(secretmail, true);
          }
        }

        @Override
        public void failure(RetrofitError error) {
          Log.d("failure:" + error.getLocalizedMessage());
          if (isActive) {
            if (getView() != null) Snackbar.make(getView(), "削除失敗", Snackbar.LENGTH_SHORT).show();
            hideProgress();
          }
        }
      });
    }
  }

  /**
   * Draws mail rows and the final load-next row for the list built by reload.
   */
  class SecretmailAdapter extends ArrayAdapter<Secretmail> {
    protected LayoutInflater inflater;
    private int rowLayoutResourceId;
    private List<Secretmail> items;

    public SecretmailAdapter(Context context, int rowLayoutResourceId, List<Secretmail> items) {
      super(context, rowLayoutResourceId, items);
      this.items = items;
      this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.rowLayoutResourceId = rowLayoutResourceId;
    }

    @Override
    public long getItemId(int position) {
      // The null sentinel reports id 0, which updateAndReload's comparison relies on.
      return (items.get(position) == null) ? 0 : items.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
      // Two view types let ListView recycle mail rows and the load-next row separately, so
      // convertView always matches the layout needed.
      return 2;
    }

    @Override
    public int getItemViewType(int position) {
      // The last position is always the load-next row; this depends on reload always appending the
      // null sentinel.
      if (position < (items.size() - 1)) return 0;
      else return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      int type = getItemViewType(position);
      View v = convertView;
      if (v == null) {
        // 最後の行は次を読み込むボタン
        if (type == 0) {
          v = inflater.inflate(rowLayoutResourceId, null);
        } else {
          v = inflater.inflate(R.layout.item_load_next, null);
        }
      }
      if (type == 0) {
        Secretmail o = items.get(position);
        // For sent mails the row shows the recipient's name, screen name and icon; for received
        // mails it shows the sender's.
        boolean isSent = (o.getSender_id() == prefs.getLong("profile_id", -1));
        String name = isSent ? o.getRecipient().getName() : o.getSender().getName();
        String screen_name = isSent ? o.getRecipient_screen_name() : o.getSender_screen_name();
        String iconUrl = isSent ? o.getRecipient().getProfile_image_url_https() : o.getSender().getProfile_image_url_https();
        TextView t1 = (TextView) v.findViewById(R.id.textView);
        TextView t2 = (TextView) v.findViewById(R.id.textView2);
        TextView t3 = (TextView) v.findViewById(R.id.textView3);
        TextView t4 = (TextView) v.findViewById(R.id.textView4);
        TextView t5 = (TextView) v.findViewById(R.id.textView5);
        TextView t6 = (TextView) v.findViewById(R.id.textView6);
        t1.setText(name);
        t2.setText("@" + screen_name + " " + (isSent ? "さんへ" : "さんより"));
        t3.setVisibility(View.GONE);
        t4.setText(o.getText());
        t5.setText(dateFormat.format(o.getCreated_at()));
        t6.setVisibility(View.GONE);
        // アイコン読み込み
        ImageView ic = (ImageView) v.findViewById(R.id.imageView);
        Glide.with(getContext()).load(iconUrl).error(R.drawable.icon_ng).into(ic);
        // メディア読み込み
        ImageView thumbView = (ImageView) v.findViewById(R.id.imageView2);
        String thumbUrl = getMediaUrl(o);
        if (thumbUrl == null) {
          // Clears any image left on a recycled row before hiding the view.
          thumbView.setImageResource(android.R.color.transparent);
          thumbView.setVisibility(View.GONE);
        } else {
          // The media request carries a Bearer Authorization header built from
          // KloudiaApplication.token.
          GlideUrl glideUrl = new GlideUrl(thumbUrl, new LazyHeaders.Builder()
              .addHeader("Authorization", "Bearer " + KloudiaApplication.token)
              .build());
          Glide.with(getContext())
              .load(glideUrl)
              .error(R.drawable.thumb_ng)
              .into(thumbView);
          thumbView.setVisibility(View.VISIBLE);
        }
        TextView t7 = (TextView) v.findViewById(R.id.textView7);
        ImageView extraIcon = (ImageView) v.findViewById(R.id.imageView3);
        // These views from the shared status row layout are not used for mails.
        t7.setVisibility(View.GONE);
        extraIcon.setVisibility(View.GONE);
      }
      return v;
    }
  }
}

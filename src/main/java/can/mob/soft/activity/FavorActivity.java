/*
 * Shows saved favorites in a swipeable list whose data is the favorites ArrayList, which the
 * adapter shares. Every reload therefore clears and refills that same list and then notifies the
 * adapter. Loading runs on an AsyncTask guarded by the loading flag, and a swipe deletes by id on
 * a separate thread. A tap writes the favorite's language pair into TranslateSettings and passes
 * the texts as extras to KeyboardActivity. The activity is registered with EventBus from onCreate
 * to onDestroy so that onEvent can trigger reloads.
 */
package can.mob.soft.activity;

import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import can.mob.soft.adapter.FavorAdapter;
import can.mob.soft.framework.FavorHelper;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.event.FavorsChangedEvent;
import can.mob.soft.framework.model.FavorBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.ctgu08dx.translatorfoto.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import fentelio.support.log.Logger;

/**
 * Lists saved favorites. A swipe deletes one in the background, a tap reopens it in
 * KeyboardActivity, and a FavorsChangedEvent reloads the list.
 */
public class FavorActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FavorAdapter adapter;
    private ProgressBar progressBar;
    private AppBarLayout appBar;
    private TextView titleView;
    private Toolbar toolbar;
    private ImageView backButton;
    /**
     * Set in onPreExecute and cleared in showFavors. While it is true, loadFavorites does nothing,
     * so an event that arrives during a load does not start a second task.
     */
    private boolean loading;
    /**
     * This instance is the adapter's backing list. It must be changed in place and never
     * reassigned, or the adapter keeps showing the old list.
     */
    private ArrayList<FavorBean> favorites = new ArrayList<>();
    private ItemDragAndSwipeCallback swipeCallback;
    private ItemTouchHelper itemTouchHelper;
    private OnItemSwipeListener touchListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int
                direction) {

        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int
                pos) {
            // The bean is read on the main thread, so the worker thread needs only its id.
            final FavorBean favor = favorites.get(pos);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // FavorHelper is called off the main thread. Nothing in this listener reloads
                    // the list afterwards.
                    FavorHelper.deleteFavor(favor.getId());
                }
            }).start();
        }

        @Override
        public void onItemSwipeMoving(Canvas c, RecyclerView.ViewHolder viewHolder,
                      float dX, float dY, boolean isCurrentlyActive) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Registration is what lets onEvent receive FavorsChangedEvent. onDestroy undoes it.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false); // 去除标题
        appBar = findViewById(R.id.appBarLayout);
        // State list animators exist only from API 21, so older devices keep the app bar's default
        // elevation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build
                .VERSION_CODES.LOLLIPOP) {
            appBar.setStateListAnimator(
                    AnimatorInflater.loadStateListAnimator(getApplicationContext(),
                            R.animator.appbar_elevation));
        }
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                FavorActivity.this.finish();
            }
        });

        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_phrasebook);

        progressBar = findViewById(R.id.progress_history);
        recyclerView = findViewById(R.id.recyclerView_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FavorAdapter(favorites);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so
        // bindToRecyclerView has to come first.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.item_favor_empty_view);
        swipeCallback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Swiping is allowed toward both the start and the end edge.
        swipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(touchListener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FavorBean favor = favorites.get(position);

                // Only the texts go into the extras. The language pair is written into
                // TranslateSettings before the launch.
                TranslateSettings.setSourceLocale(FavorActivity.this,
                        favor.getSourceLanguage());
                TranslateSettings.setTargetLocale(FavorActivity.this,
                        favor.getTargetLanguage());
                Bundle extras = new Bundle();
                extras.putString("extra_history_source",
                        favor.getSourceText());
                extras.putString("extra_history_target",
                        favor.getTargetText());
                Intent intent = new Intent(FavorActivity.this,
                        KeyboardActivity.class);
                intent.putExtras(extras);
                // If a KeyboardActivity is already in the task, the activities above it are
                // finished and that instance receives the intent through onNewIntent instead of a
                // new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                        .FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Passing zero for both resources turns off the transition animation.
                overridePendingTransition(0, 0);
            }
        });
        recyclerView.setAdapter(adapter);
        // Both views start hidden. onPreExecute then shows the progress bar, and showFavors
        // reveals the list.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadFavorites();
    }

    private void loadFavorites() {
        if (!loading) {
            new AsyncTask<Void, Void, List<FavorBean>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = true; // 防止重复加载
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected List<FavorBean> doInBackground(Void... voids) {
                    return getFavors();
                }

                // Runs on the AsyncTask worker thread, called from doInBackground.
                protected List<FavorBean> getFavors() {
                    return FavorHelper.getFavors();
                }

                @Override
                protected void onPostExecute(List<FavorBean> favors) {
                    showFavors(favors);
                }

                // Runs on the main thread. On a null result the list is still shown, and the
                // entries from the previous load stay in place.
                protected void showFavors(List<FavorBean> favors) {
                    super.onPostExecute(favors);
                    loading = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    Logger.log("收藏：" + favors);

                    if (favors != null) {
                        favorites.clear();
                        favorites.addAll(favors);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }.execute();
        }
    }

    /**
     * 收到事件后重新加载收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavorsChangedEvent event) {
        // Delivered on the main thread, which is where an AsyncTask has to be executed from.
        loadFavorites();
    }
}

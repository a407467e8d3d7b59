/*
 * Lists translation history in a swipeable list whose data is the history ArrayList, which the
 * adapter shares, so each reload clears and refills that list in place. Loading runs on an
 * AsyncTask that the loading flag keeps from overlapping, and a swipe deletes the entry by id on a
 * separate thread. A tap puts the entry's languages into TranslateSettings and its texts into
 * extras for KeyboardActivity. The activity registers with EventBus after the views are built and
 * unregisters in onDestroy, and HistoryChangedEvent triggers a reload.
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
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import can.mob.soft.adapter.HistoryAdapter;
import can.mob.soft.framework.HistoryStore;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.event.HistoryChangedEvent;
import can.mob.soft.framework.model.HistoryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.ctgu08dx.translatorfoto.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists translation history. A swipe deletes an entry in the background, a tap reopens it in
 * KeyboardActivity, and a HistoryChangedEvent reloads the list.
 */
public class HistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private ProgressBar progressBar;
    /**
     * True from onPreExecute until showHistory. A loadHistory call made in between does nothing.
     */
    private boolean loading;
    private AppBarLayout appBar;
    /**
     * Shared with HistoryAdapter as its data. It must be mutated in place, never replaced.
     */
    private ArrayList<HistoryBean> history = new ArrayList<>();
    private ImageView backButton;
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
            // The bean is read on the main thread, so the worker thread captures only what it
            // needs for the delete.
            final HistoryBean historyBean = history.get(pos);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // HistoryStore is called off the main thread. The list is not reloaded from
                    // this listener.
                    HistoryStore.deleteHistory(historyBean.getId());
                }
            }).start();
        }

        @Override
        public void onItemSwipeMoving(Canvas c, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

        }
    };

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initViews();
        // Registered after initViews, so the views that a triggered reload touches already exist.
        EventBus.getDefault().register(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        appBar = findViewById(R.id.appBarLayout);

        // setStateListAnimator needs API 21. Older devices keep the default app bar elevation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            appBar.setStateListAnimator(
                    AnimatorInflater.loadStateListAnimator(getApplicationContext(), R.animator.appbar_elevation));
        }
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.finish();
            }
        });

        progressBar = findViewById(R.id.progress_history);
        recyclerView = findViewById(R.id.recyclerView_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (HistoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(history);
        // Binding must happen before setEmptyView with a layout id, which inflates the empty view
        // into the bound RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.item_empty_view);
        swipeCallback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Swipes toward either horizontal edge delete an entry.
        swipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(touchListener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryBean historyBean = history.get(position);

                // The language pair goes into TranslateSettings rather than into the intent. The
                // bundle carries only the source and target texts.
                TranslateSettings.setSourceLocale(HistoryActivity.this,
                        historyBean.getSourceLanguage());
                TranslateSettings.setTargetLocale(HistoryActivity.this,
                        historyBean.getTargetLanguage());
                Bundle bundle = new Bundle();
                bundle.putString("extra_history_source", historyBean.getSourceText());
                bundle.putString("extra_history_target", historyBean.getTargetText());
                Intent intent = new Intent(HistoryActivity.this,
                    KeyboardActivity.class);
                intent.putExtras(bundle);
                // An existing KeyboardActivity in the task is brought to the front, with the
                // activities above it finished, and receives the intent in onNewIntent instead of
                // being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                        .FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        recyclerView.setAdapter(adapter);
        // Hidden until the first load completes. onPreExecute shows the progress bar in the
        // meantime.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadHistory();
    }

    private void loadHistory() {
        if (!loading) {
            new AsyncTask<Void, Void, List<HistoryBean>>() {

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
                protected List<HistoryBean> doInBackground(Void... voids) {
                    return getHistory();
                }

                // Called from doInBackground, so HistoryStore is read on the worker thread.
                protected List<HistoryBean> getHistory() {
                    return HistoryStore.loadHistory();
                }

                @Override
                protected void onPostExecute(List<HistoryBean> history) {
                    showHistory(history);
                }

                // The parameter shadows the field, which is why the field and adapter are reached
                // through HistoryActivity.this. A null result still reveals the list but keeps the
                // entries from the previous load.
                protected void showHistory(List<HistoryBean> history) {
                    super.onPostExecute(history);
                    loading = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    if (history != null) {
                        HistoryActivity.this.history.clear();
                        HistoryActivity.this.history.addAll(history);
                        if (HistoryActivity.this.adapter != null) {
                            HistoryActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 收到事件后重新加载历史记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryChangedEvent event) {
        // Runs on the main thread, as executing an AsyncTask requires.
        loadHistory();
    }
}

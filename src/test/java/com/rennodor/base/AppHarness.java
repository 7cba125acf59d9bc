/*
 * Base class for Robolectric tests. Before each test it starts a StubServer and stores its URL as
 * the "server" setting, which BaseActivity.createRetrofit reads, so every screen's calls reach
 * that server. launch builds activities through ActivityController and records them so stopAll can
 * tear them down afterwards. Retrofit callbacks are posted to the main looper while the server
 * answers on other threads, so the helpers idle the looper and waitFor polls until a condition
 * holds. The started-intent helpers read the application shadow's queue, which launchStarted uses
 * to follow the app from one screen to the next.
 */
package com.rennodor.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.food.hottv7.R;
import com.rennodor.base.ui.MainActivity;
import com.rennodor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in, points the setting "server" at it, and drives screens the way the
 * app itself joins them under Robolectric.
 */
public abstract class AppHarness {

    protected StubServer server;
    protected Application app;
    /**
     * Every activity launched in the current test, in launch order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        app = RuntimeEnvironment.getApplication();
        // Written before any activity is built, so the first createRetrofit already sees it.
        AppUtils.putStringSetting(app, "server", server.url());
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            try {
                // A failure tearing down one activity is ignored, so the remaining controllers and
                // the server are still stopped.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        server.stop();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // when returned; idle then runs the work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Hands a new intent to a launched activity, as the system does for a single-top one. */
    protected void newIntent(Activity activity, Intent intent) {
        for (ActivityController<?> controller : controllers) {
            // Only the matching controller receives the intent; an activity not launched through
            // this harness is passed over without error.
            if (controller.get() == activity)
                controller.newIntent(intent);
        }
        idle();
    }

    /** Launches the activity that the app last asked to start, as the system would. */
    protected <T extends Activity> T launchStarted(Class<T> type) {
        Intent intent = nextStarted();
        // The queued intent is consumed even when it does not match, and the error shows what was
        // found, e.g. "not started: MainActivity, but null" when nothing was queued.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
        return launch(type, intent);
    }

    /** The next activity the app asks to start, once it has asked. */
    protected Intent awaitStarted() {
        // Polls with peek, so the intent stays queued until nextStarted takes it.
        waitFor("an activity to start", () -> peekStarted() != null);
        return nextStarted();
    }

    /** The next activity the app asked to start, left for nextStarted. */
    protected Intent peekStarted() {
        // Does not remove the intent, unlike nextStarted.
        return shadowOf(app).peekNextStartedActivity();
    }

    protected Intent nextStarted() {
        // Removes and returns a queued start, or null when none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle() {
        // Runs every task already posted to the main looper, including Retrofit callbacks whose
        // responses have arrived.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Example: a condition that first holds on the third pass returns after about 20 ms of
        // sleep. One that never holds throws after a final pass once 10000 ms have gone by.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                // The pause gives server threads time to deliver responses, which the next idle
                // then runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected MainActivity launchMain() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** The main screen once tabs 1-3 have loaded their first page. */
    protected MainActivity mainWithRows() {
        MainActivity main = launchMain();
        // Tabs 0 to 2 must each reach exactly 10 rows; tab 3 is not waited for.
        waitFor("three tabs of rows", () -> rowCount(tabList(main, 0)) == 10 && rowCount(tabList(main, 1)) == 10
                && rowCount(tabList(main, 2)) == 10);
        return main;
    }

    /** The list of tab (0 to 3) of the main screen. */
    public static RecyclerView tabList(Activity main, int tab) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The view is null when the tab's fragment has no view yet, which rowCount reads as 0
        // rows.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return view == null ? null : view.findViewById(R.id.recyclerView);
    }

    public static int rowCount(RecyclerView list) {
        // Gives zero for a missing list or adapter, so waitFor conditions can run before the tabs
        // exist.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The title of every row the list's adapter holds, bound as the list binds them. */
    @SuppressWarnings("unchecked")
    public static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each position, so rows that are off screen are
            // read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Each row layout must contain R.id.title_text as a TextView.
            titles.add(((TextView) holder.itemView.findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }

    /** A view of the row at position, laid out in the list. */
    protected static View rowView(RecyclerView list, int position, int id) {
        // Scrolls and then idles so the row is laid out before its holder is looked up. Passing 0
        // as id returns the whole row view.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return id == 0 ? holder.itemView : holder.itemView.findViewById(id);
    }
}

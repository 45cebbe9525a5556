/*
 * Keeps the single application instance in a static field for the many static getters. Only in the
 * main process does onCreate go on to feed the network subject and register the connectivity
 * receiver and the activity lifecycle callbacks. It then builds BrowserManagers and starts the
 * task manager and the permanent service. Other processes stop once ContextHolder is set, so
 * browserManagers stays null there and the getters that go through it work only in the main
 * process. The remaining managers are built lazily on first call, each under the instance lock, so
 * only one of each is ever made.
 */
package cmcm.cheetah.dappbrowser.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.manager.AppManager;
import cmcm.cheetah.dappbrowser.manager.BalanceManager;
import cmcm.cheetah.dappbrowser.manager.BrowserManagers;
import cmcm.cheetah.dappbrowser.manager.ManagerFacade;
import cmcm.cheetah.dappbrowser.manager.store.DappUrlStore;
import cmcm.cheetah.dappbrowser.util.AppProcessUtil;
import cmcm.cheetah.preference.cross.context.ContextHolder;
import cmcm.cheetah.preference.process.ProcessGuard;

import io.realm.Realm;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The application: one instance per process, reached under each name the code uses for it. It sets
 * up the process guard, the managers, the network state subject and the background services.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set first thing in onCreate; before that, every static getter returns null.
     */
    public static BaseApplication instance;

    /**
     * A BehaviorSubject hands each new subscriber the latest value, so a late subscriber still
     * learns the current state. In processes other than the main one it never receives a value.
     */
    private final BehaviorSubject<Boolean> networkSubject = BehaviorSubject.create();
    /**
     * Wall-clock milliseconds of the last resume; it stays 0 until an activity has resumed.
     */
    private long lastActiveTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ContextHolder is set in every process, before the main-process check.
        ContextHolder.init(this, AppProcessUtil.getProcessName(this));
        if (!ProcessGuard.isMainProcess()) {
            return;
        }
        // The network state subject, fed by ConnectivityReceiver from now on.
        networkSubject.onNext(cmcm.cheetah.dappbrowser.receiver.ConnectivityReceiver.isConnected(this));
        registerReceiver(new cmcm.cheetah.dappbrowser.receiver.ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(this);
        // BrowserManagers has to be built and initialised here, before any getter that delegates
        // to it is called.
        browserManagers = new BrowserManagers();
        browserManagers.init();
        // The task manager and the permanent service start only in the main process, after the
        // managers exist.
        cmcm.cheetah.task.CubeManager.init(this);
        cmcm.cheetah.dappbrowser.service.PermanentService.launch(this);
    }

    /**
     * All six static getters return the same instance, under the different names callers use.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication get() {
        return instance;
    }

    public static BaseApplication instance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }

    /** Pushed by ConnectivityReceiver on every connectivity change; starts with the state at start. */
    public BehaviorSubject<Boolean> getNetworkSubject() {
        return networkSubject;
    }

    /**
     * These four methods return the same subject as getNetworkSubject.
     */
    public BehaviorSubject<Boolean> getNetworkStateSubject() {
        return networkSubject;
    }

    public BehaviorSubject<Boolean> getConnectedSubject() {
        return networkSubject;
    }

    public Observable<Boolean> observeNetwork() {
        return networkSubject;
    }

    public Observable<Boolean> getConnectivityObservable() {
        return networkSubject;
    }

    /** When an activity of the app last came to the front. */
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resume is tracked; the other lifecycle callbacks do nothing.
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private BrowserManagers browserManagers;

    public BrowserManagers getBrowserManagers() {
        return browserManagers;
    }

    /**
     * Despite its name, this returns the transaction facade of BrowserManagers.
     */
    public ManagerFacade getManagerFacade() {
        return browserManagers.getTransactionFacade();
    }

    public BalanceManager getBalanceManager() {
        return browserManagers.getBalanceManager();
    }

    public cmcm.cheetah.dappbrowser.manager.RatingTokenManager getRatingTokenManager() {
        return browserManagers.getRatingTokenManager();
    }

    private DappUrlStore dappUrlStore;

    /** The dapp catalogue (also named appManager by its callers). */
    public AppManager getDappManager() {
        return browserManagers.getAppManager();
    }

    public AppManager getAppManager() {
        return getDappManager();
    }

    /** The visit history of web pages and dapps, under each name its callers use. */
    public synchronized DappUrlStore history() {
        // Created lazily under the instance lock: the first caller builds the store, and every
        // later caller gets the same one under any of the three names.
        if (dappUrlStore == null) {
            dappUrlStore = new DappUrlStore();
        }
        return dappUrlStore;
    }

    public DappUrlStore getHistoryRepository() {
        return history();
    }

    public DappUrlStore getDappRepository() {
        return history();
    }

    /** A Realm for the calling thread once BrowserManagers has set Realm up; the caller closes it. */
    public Realm getRealm() {
        // Blocks the calling thread until realmAsync delivers the Realm.
        return browserManagers.realmAsync().toBlocking().value();
    }

    private cmcm.cheetah.dappbrowser.urlfilter.DarkListFilter darkListFilter;

    /** The URL dark-list check the web page runs before each load outside dapp mode. */
    public synchronized cmcm.cheetah.dappbrowser.urlfilter.DarkListFilter getBlackListDetector() {
        // Built on first use under the instance lock, like the managers below.
        if (darkListFilter == null) {
            darkListFilter = new cmcm.cheetah.dappbrowser.urlfilter.DarkListFilter();
        }
        return darkListFilter;
    }

    private cmcm.cheetah.dappbrowser.manager.SessionManager sessionManager;
    private cmcm.cheetah.dappbrowser.manager.UserManager userManager;
    private cmcm.cheetah.dappbrowser.manager.AccountManager accountManager;

    /**
     * SessionManager comes first because UserManager needs it and AccountManager needs both.
     */
    public synchronized cmcm.cheetah.dappbrowser.manager.SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new cmcm.cheetah.dappbrowser.manager.SessionManager();
        }
        return sessionManager;
    }

    public synchronized cmcm.cheetah.dappbrowser.manager.UserManager getUserManager() {
        if (userManager == null) {
            userManager = new cmcm.cheetah.dappbrowser.manager.UserManager(getSessionManager());
        }
        return userManager;
    }

    public synchronized cmcm.cheetah.dappbrowser.manager.AccountManager getAccountManager() {
        if (accountManager == null) {
            // Calling the other synchronized getters from inside this one works, because Java
            // locks are reentrant on the same thread.
            accountManager = new cmcm.cheetah.dappbrowser.manager.AccountManager(getSessionManager(), getUserManager());
        }
        return accountManager;
    }

    private cmcm.cheetah.dappbrowser.manager.SofaMessageManager sofaMessageManager;
    private cmcm.cheetah.dappbrowser.manager.RecipientManager recipientManager;
    private cmcm.cheetah.dappbrowser.manager.GroupManager groupManager;

    /**
     * The three messaging managers below do not depend on each other, and each is made on its
     * first call.
     */
    public synchronized cmcm.cheetah.dappbrowser.manager.SofaMessageManager getSofaMessageManager() {
        if (sofaMessageManager == null) {
            sofaMessageManager = new cmcm.cheetah.dappbrowser.manager.SofaMessageManager();
        }
        return sofaMessageManager;
    }

    public synchronized cmcm.cheetah.dappbrowser.manager.RecipientManager getRecipientManager() {
        if (recipientManager == null) {
            recipientManager = new cmcm.cheetah.dappbrowser.manager.RecipientManager();
        }
        return recipientManager;
    }

    public synchronized cmcm.cheetah.dappbrowser.manager.GroupManager getGroupManager() {
        if (groupManager == null) {
            groupManager = new cmcm.cheetah.dappbrowser.manager.GroupManager();
        }
        return groupManager;
    }
}

/*
 * Hosts the main screen: a view pager of top-level pages, driven by a bottom navigation bar, with
 * tab selection, badges, intent-driven actions and an update check on top. onCreate reads the
 * rating-tab flag before initialize, because the menu choice, the rating-badge position and the
 * handling of page 2 all depend on it. Tab taps go through tabSelectedListener to selectTab, which
 * moves the pager and sends analytics. restoreSelectedTab picks the starting tab from intent
 * extras and saved state, then hands intent actions to page fragments, retrying once after 100 ms
 * when a fragment is not available yet. Pages call back through the host interfaces to toggle
 * badges and settings, and the main-looper handler carries the delayed retries until onDestroy
 * clears it.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter
import com.blockchain.dapp.browser.R
import cmcm.cube.config.CubeConfig
import cmcm.cheetah.analytics.WalletStatsReporter
import cmcm.cheetah.dappstore.report.OtherClickReport
import cmcm.cheetah.stats.report.TabClickReport
import cmcm.cheetah.stats.report.TabSwitchReport
import cmcm.cheetah.dappstore.report.VersionUpdateDialogReport
import cmcm.cheetah.dappstore.report.WalletPayReport
import cmcm.cheetah.dappbrowser.extensions.getColor
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.extensions.showToast
import cmcm.cheetah.dappbrowser.manager.ApkUpdateManager
import cmcm.cheetah.dappbrowser.manager.payment.SortOrder
import cmcm.cheetah.dappbrowser.model.local.AppsPush
import cmcm.cheetah.dappbrowser.model.local.DappEntity
import cmcm.cheetah.dappbrowser.service.ActiveIntentService
import cmcm.cheetah.dappbrowser.util.AppUpdateHelper
import cmcm.cheetah.dappbrowser.util.DeviceUtils
import cmcm.cheetah.dappbrowser.util.DialogUtils
import cmcm.cheetah.dappbrowser.util.KeyboardUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.NetworkUtils
import cmcm.cheetah.dappbrowser.view.adapter.MainPagerAdapter
import cmcm.cheetah.dappbrowser.view.backstack.BackStack
import cmcm.cheetah.dappbrowser.view.dapp.DappBrowserFragment
import cmcm.cheetah.dappbrowser.view.dapp.RatingTokenFragment
import cmcm.cheetah.dappbrowser.view.dapp.SettingFragment
import cmcm.cheetah.dappbrowser.view.dapp.BaseFragment
import cmcm.cheetah.dappbrowser.view.dapp.WalletFragment
import cmcm.cheetah.dappbrowser.view.gdpr.GdprDialog
import cmcm.cheetah.dappbrowser.view.notification2.TokenChangeNotification.ChangeType
import cmcm.cheetah.dappbrowser.viewModel.MainViewModel
import cmcm.cheetah.preference.AppPreferences
import cmcm.cheetah.preference.NetworkStatus
import kotlinx.android.synthetic.main.activity_main.*
import java.io.Serializable
import java.util.Locale

class MainActivity : BaseActivity(), ViewPager.OnPageChangeListener, DappBrowserFragment.BrowserFragmentInterface, SettingFragment.SettingFragmentInterface, WalletFragment.HostInterface{
    
    /**
     * Supplies spinner visibility and toast messages, and runs the tasks that pages hand to post.
     */
    private lateinit var viewModel: MainViewModel
    
    /**
     * getFragment(index) can return null before that page's fragment exists, which is why the
     * intent actions check for null and retry.
     */
    private lateinit var navAdapter: MainPagerAdapter
    /**
     * Created in initHandler before restoreSelectedTab, which may post delayed retries on it;
     * onDestroy removes all of its callbacks.
     */
    private lateinit var handler: Handler
    
    /**
     * Rating sort order, read back from saved state in onCreate, refreshed from the rating
     * fragment by getRatingParameter and saved again in onSaveInstanceState.
     */
    private var ratingParameter: SortOrder? = null
    
    // offline hint shown when switching pages
    private var toast: Toast? = null
    
    /**
     * Chooses the navigation menu and the badge index in show/hideNavBadgeForRating, and decides
     * whether page 2 is treated as a RatingTokenFragment.
     */
    private var hasRatingTab = true
    
    companion object {
        
        /**
         * Bundle key for the selected bottom-bar index; it is written on save and read in
         * restoreSelectedTab.
         */
        private var currentItemKey = "current_item"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only the sort order is read here; the selected tab is restored later by
        // restoreSelectedTab.
        if (savedInstanceState != null){
            if (savedInstanceState.getSerializable("extra_rating_detail_type") != null){
                ratingParameter = savedInstanceState.getSerializable("extra_rating_detail_type") as SortOrder
            }
        }
        
        // Must be set before initialize, because setupNavigation and restoreSelectedTab read it.
        hasRatingTab = CubeConfig.isRatingTokenTabShown()
        
        initialize(savedInstanceState)
        
        showWarningDialog()
    }
    
    private fun showWarningDialog() {
        // Runs on every onCreate, recreation included, so the dialog can appear again after a
        // rotation.
        if (!DeviceUtils.isRegionAllowed()) {
            GdprDialog(this).show()
        }
    }
    
    /**
     * Order matters: the adapter and navigation bar must exist, and the handler must be created,
     * before restoreSelectedTab uses them or posts retries.
     */
    private fun initialize(savedInstanceState: Bundle?){
        
        initViewModel()
        
        setupViewPager()
        setupNavigation()
        initHandler()
        restoreSelectedTab(savedInstanceState)
        
        initSettings()

        observeViewModel()


        checkUpdate()
    }
    
    /**
     * The activity is reused, so the new intent replaces getIntent for restoreSelectedTab and
     * handleUpdateIntent; its extras are passed in as the state bundle.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        restoreSelectedTab(intent?.extras)

        checkUpdate()
    }

    /**
     * Checks run in order: the channel check exits first, an update intent downloads without a
     * dialog, an update that is not needed is reported and skipped, and only then can the remote
     * check show the dialog.
     */
    private fun checkUpdate() {
         if (AppUpdateHelper.isChinaChannel()) return 
        
        if (handleUpdateIntent())return
        
        if (!AppUpdateHelper.isUpdateNeeded()) {
            VersionUpdateDialogReport.report(2, 1)
            return
        }

        ApkUpdateManager.instance.apply {
            checkUpdate { isHaveNewVersion, apkUrl, apkSize ->
                if (isHaveNewVersion) {
                    showUpdateDialog(apkSize, apkUrl)
                }
            }
        }
    }

    /**
     * Returns true whenever the intent carried Update_Intent=true, even if the remote check later
     * finds no new version, so checkUpdate then shows no dialog.
     */
    private fun handleUpdateIntent(): Boolean {
        val isUpdateNeededFromUpdateIntent = intent.getBooleanExtra("Update_Intent", false)
        if (isUpdateNeededFromUpdateIntent) {
            ApkUpdateManager.instance.apply {
                checkUpdate { isHaveNewVersion, apkUrl, apkSize ->
                    if (isHaveNewVersion) {
                        performUpdate(AppUpdateHelper.UpdateSource.UPDATE_FROM_NOTIFICATION, apkSize, apkUrl)
                    }
                }
            }
        }

        return isUpdateNeededFromUpdateIntent
    }

    /**
     * Confirm starts the download through startUpdate; cancel reports and clears the rating hint
     * flag through onUpdateCancelled.
     */
    private fun showUpdateDialog(apkSize: String, apkUrl: String) {
        VersionUpdateDialogReport.report(1, 1)
        DialogUtils.createDialog(this,
                R.string.dialog_update_title,
                R.string.dialog_update_content,
                R.string.dialog_update_ok,
                R.string.dialog_update_cancel,
                null,
                View.OnClickListener { startUpdate(apkSize, apkUrl) },
                View.OnClickListener { onUpdateCancelled() }, false).show()
    }

    /**
     * Only the report code depends on shouldPromptUpdate; both branches then download with the
     * main-activity source.
     */
    private fun startUpdate(apkSize: String, apkUrl: String) {
        if (AppUpdateHelper.shouldPromptUpdate()) {
            VersionUpdateDialogReport.report(4, 2)
        } else {
            VersionUpdateDialogReport.report(4, 3)
        }

        performUpdate(AppUpdateHelper.UpdateSource.UPDATE_FROM_MAIN_ACTIVITY, apkSize, apkUrl)
    }

    /**
     * The source is recorded before the download starts; afterwards ratingHintShown is reset, the
     * same reset onUpdateCancelled does.
     */
    private fun performUpdate(source: AppUpdateHelper.UpdateSource, apkSize: String, apkUrl: String) {
        AppUpdateHelper.setUpdateSource(source)

        ApkUpdateManager.instance.startApkDownload(this, apkSize, apkUrl)

        AppPreferences.getInstance().ratingHintShown = false
    }

    private fun onUpdateCancelled() {
        VersionUpdateDialogReport.report(3, 1)
        AppPreferences.getInstance().ratingHintShown = false
    }
    
    private fun initSettings() {
        
        // Defaults are applied and readiness announced only while NetworkStatus reports it is not
        // initialized, so a second onCreate in the same process skips this.
        if (!NetworkStatus.isInitialized()){
            NetworkStatus.setupDefaults()
            NetworkStatus.notifyReady()
        }
    }
    
    private fun initHandler() {
        handler = Handler(Looper.getMainLooper())
        
    }
    
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
    }
    
    private fun setupViewPager() {
        navAdapter = MainPagerAdapter(this)
    
        fragmentContainer.adapter = navAdapter
        // Keeps up to four pages on each side of the current one, so pages already created stay
        // attached as the user switches tabs.
        fragmentContainer.offscreenPageLimit = 4
    
        // Swiping is disabled, so pages change only through the bottom bar or setCurrentItem
        // calls.
        fragmentContainer.setScrollable(false)
    
        fragmentContainer.addOnPageChangeListener(this)
    }
    
    /**
     * Indices at or above the page count are silently ignored. For example, selectTab(3) with the
     * extended layout moves to page 3, reports switch page 4 and click code 5; index 1 sends the
     * wallet report only after the first visit. Every valid index then runs the active and wallet
     * stats reports.
     */
    private fun selectTab(index: Int) {

        if (index < navAdapter.count) {
            fragmentContainer.setCurrentItem(index, false)
            if (index == 3) {
                val page = if (NetworkStatus.isExtendedLayout()){
                    4
                } else {
                    3
                }
                TabSwitchReport().setPage(page).report()
                TabClickReport.report(5)
            } else if (index == 1) {
                if (!NetworkStatus.isFirstVisit()) {
                    WalletPayReport().setPage(1).report()
                }
                TabClickReport.report(4)
            } else if (index == 2){
                OtherClickReport.reportRatingTabClick()
                TabClickReport.report(2)
            } else if (index == 0) {
                TabClickReport.report(1)
            }
            
            ActiveIntentService.reportActiveIfStale()
            
            WalletStatsReporter.report()
        }
    }
    
    private fun setupNavigation() {
        AHBottomNavigationAdapter(this, if (hasRatingTab) R.menu.navigation else R.menu.navigation2).setupWithBottomNavigation(navBar)
        navBar.titleState
        val navigation = navBar
        val showTitle = isTitleVisible()
        
        Logger.log(navigation.javaClass.simpleName, "is show navigation bar title: $showTitle")
        
        if (showTitle){
            navigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        } else {
            navigation.titleState = AHBottomNavigation.TitleState.ALWAYS_HIDE
        }
        
        navigation.setAccentColor(navigation.getColor(R.color.safe_dapp_blue))
        navigation.setInactiveColor(navigation.getColor(R.color.tab_normal))
        // Every tap on the bar is routed into selectTab.
        navigation.setOnTabSelectedListener(tabSelectedListener)
        
        navigation.setSoundEffectsEnabled(false)
        navigation.setBehaviorTranslationEnabled(false)
        
        navigation.setTitleTextSize(10f, 10f)
        
    }
    
    /**
     * For example, a 720x1280 screen always shows titles, while on a 540x960 screen the language
     * decides: "fr" hides them and "en" shows them.
     */
    private fun isTitleVisible(): Boolean{
        val metrics = DeviceUtils.getRealDisplayMetrics()
        if (metrics.widthPixels < 720 || metrics.heightPixels < 1280){
            val lang = Locale.getDefault().language
            Logger.log(DeviceUtils::class.java.simpleName, lang)
            // on small screens titles are only shown for English and Chinese
            if (lang != "zh" && lang != "en"){
                return false
            }
        }
        return true
    }
    
    /**
     * Restore the tab that the user last selected
     */
    private fun restoreSelectedTab(savedInstanceState: Bundle?) {
        // Defaults to 0 when the extra is absent.
        val selectedTab = intent.getIntExtra("com.blockchain.dapp.browseractive_tab", 0)
        // obtain from saved state
        val stateTab = if (savedInstanceState != null) {
            savedInstanceState.getInt(currentItemKey, 0)
        } else {
            null
        }
        
        // If there are explicit settings, process them first.
        navBar.currentItem = if (selectedTab == 0 && stateTab != null && stateTab != 0){
            stateTab
        } else {
            selectedTab
        }
        
        // Later calls on the same intent, such as from onRestoreInstanceState, read the default 0,
        // so the saved index wins from then on.
        intent.removeExtra("com.blockchain.dapp.browseractive_tab")

        // Turn on the display of badge
        if (AppPreferences.isBadgeVisible()) {
            showNavBadgeForRating()
        }

        when (intent.getStringExtra("com.blockchain.dapp.browserextra_action")){
            "extra_action_open_tx_history" -> {
                // If the wallet page is not created yet, one retry runs after 100 ms; if it is
                // still null then, nothing opens.
                val wallet = navAdapter.getFragment(1) as WalletFragment?
                if (wallet == null){
                    handler.postDelayed({
                        (navAdapter.getFragment(1) as WalletFragment?)?.openTransactionHistory(2)
                    }, 100)
                }
                
                wallet?.openTransactionHistory(2)
            }
            "extra_action_open_rating_detail" -> {
                // Without a rating page, the action falls back to the first tab and leaves the
                // method.
                if (!hasRatingTab){
                    
                    navBar.currentItem = 0
                    return
                }
                selectTab(2)
                val fragment = navAdapter.getFragment(2) as RatingTokenFragment?
                val changeType = intent.getIntExtra("extra_rating_detail_type", ChangeType.CHANGE_DEFAULT.ordinal)
                if (fragment != null){
                    applyRatingSortOption(changeType, fragment)
                }

                if (fragment == null){
                    // A single retry after 100 ms selects the tab again and rereads the type from
                    // the current intent.
                    handler.postDelayed({
                        selectTab(2)
                        val rating = navAdapter.getFragment(2) as RatingTokenFragment?
                        val type = intent.getIntExtra("extra_rating_detail_type", ChangeType.CHANGE_DEFAULT.ordinal)
                        if (rating != null){
                            applyRatingSortOption(type, rating)
                        }
                    }, 100)
                }
            }
            "extra_dapp_push_notification" -> {

                selectTab(0)
                val dapp = navAdapter.getFragment(0) as DappBrowserFragment?
                if (dapp == null){
                    handler.postDelayed({
                        val browser = navAdapter.getFragment(0) as DappBrowserFragment?
                        val detailEntity = intent?.getParcelableExtra<AppsPush>("AppsPush") as DappEntity

                        browser?.openDappDetail(detailEntity, 4)
                    },100)
                }
                val detailEntity = intent?.getParcelableExtra<AppsPush>("AppsPush") as DappEntity

                dapp?.openDappDetail(detailEntity, 4)
            }
            "extra_action_open_feedback" -> {
                // Unlike the other actions there is no retry: if the settings fragment is null,
                // feedback is not shown.
                selectTab(3)
                val setting = navAdapter.getFragment(3) as SettingFragment?
                setting?.showFeedback()
            }

        }
    }
    
    
     /**
      * Maps a ChangeType ordinal to a sort column, direction and title. For example,
      * CHANGE_3H_FALL gives "token_price_change_3h", "asc" and three_h_downs. Unknown values still
      * reach the fragment as empty strings and label 0. The filter is applied before the detail
      * opens.
      */
     private fun applyRatingSortOption(type: Int, fragment: RatingTokenFragment?) {
         val label:Int
         val column:String
         val order:String
         if (type == ChangeType.CHANGE_BOARDED.ordinal) {
             column = "in_dex_time"
             order = "desc"
             label = R.string.new_shelves
         } else if (type == ChangeType.CHANGE_REMOVED.ordinal) {
             column = "out_dex_time"
             order = "asc"
             label = R.string.subordinated_currency
         } else if (type == ChangeType.CHANGE_3H_RISE.ordinal) {
             column = "token_price_change_3h"
             order = "desc"
             label = R.string.three_h_ups
         } else if (type == ChangeType.CHANGE_3H_FALL.ordinal) {
             column = "token_price_change_3h"
             order = "asc"
             label = R.string.three_h_downs
         } else {
             column = ""
             order = ""
             label = 0
         }
         
         fragment?.applyFilter(column, order)
    
         fragment?.openDetail(label)
    }

    private fun observeViewModel() {
        // Null values are ignored, so the spinner and toast change only on real updates.
        viewModel.getSpinnerVisible().observe(this, Observer {
            it?.let {
                creatingSpinner.setVisible(it)
            }
        })
        viewModel.getToastMessage().observe(this, Observer {
            it?.let {
                showToastMessage(it)
            }
        })
    }

    private fun showToastMessage(@StringRes resId: Int) = showToast(this, resId, Toast.LENGTH_LONG)

    private fun onStartHook(){}
    
    /**
     * Badge helpers: a one-space text puts a marker on a tab and an empty text clears it; index 1
     * is the wallet tab and index 0 the browser tab.
     */
    private fun showWalletBadge(){
        navBar.setNotification(" ", 1)
    }
    
    private fun hideWalletBadge(){
        navBar.setNotification("", 1)
    }
    
    private fun showBrowserBadge(){
        navBar.setNotification(" ", 0)
    }
    
    private fun hideBrowserBadge(){
        navBar.setNotification("", 0)
    }
    
    /**
     * The badge goes on index 3 when the rating page exists and on index 2 when it does not.
     */
    private fun showNavBadgeForRating(){
        navBar.setNotification(" ", if (hasRatingTab) 3 else 2)
    }
    
    private fun hideNavBadgeForRating(){
        navBar.setNotification("", if (hasRatingTab) 3 else 2)
    }

    /**
     * Saves the bar index and, when set, the sort order that onCreate reads back; ratingParameter
     * changes from the fragment only when getRatingParameter has been called.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState?.putInt(currentItemKey, navBar.currentItem)
        if (ratingParameter != null && outState != null){
            outState.putSerializable("extra_rating_detail_type", ratingParameter as Serializable)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // On recreation this runs again after onCreate with the same bundle; because the tab extra
        // was already removed, the saved index decides the tab.
        restoreSelectedTab(savedInstanceState)
    }


    override fun onStart() {
        onStartHook()
        super.onStart()
    }
    
    override fun onPause() {
        super.onPause()
        toast?.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        
        // When the activity returns from a stop, only the visible page is told it is ready.
        val currentFragment = navAdapter.getFragment(fragmentContainer.currentItem)
        currentFragment?.onReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing pending callbacks stops the delayed fragment retries from running after the
        // activity is gone.
        BackStack.clear()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // Back is handled only while the current top-level page reports letsActivityHandleBack, and is
        // otherwise swallowed. The cast requires every page to be a BaseFragment.
        val fragment = navAdapter.getFragment(fragmentContainer.currentItem) as BaseFragment
        // determine whether this fragment can respond to the back button event
        if (fragment.onBackPressed()){
            super.onBackPressed()
        }
    }

    override fun post(task: Runnable) {
        // Tasks from pages are forwarded to the view model to run.
        viewModel.post(task)
    }

    /************************	 Interface callback		*****************************/
    
    override fun updateWalletState(isNewWallet: Boolean, selected: Boolean) {
        // The wallet badge shows only when the wallet is new and selected; any other combination
        // clears it.
        if (isNewWallet && selected) {
            showWalletBadge()
        } else {
            hideWalletBadge()
        }
    }

    override fun showNewSettingTip(show: Boolean) {
        onSettingChanged(show)
    }

    /**
     * Stores the flag in preferences first, then shows or hides the badge whose index depends on
     * hasRatingTab.
     */
    override fun onSettingChanged(onFlag: Boolean) {
        AppPreferences.setBadgeEnabled(onFlag)
        
        if (onFlag) {
            showNavBadgeForRating()
        } else {
            hideNavBadgeForRating()
        }
    }
    
    override fun setBrowserVisible(visible: Boolean) {
        // The logic is inverted: the browser badge is cleared when the browser is visible and
        // shown when it is not.
        if (visible){
            hideBrowserBadge()
        } else {
            showBrowserBadge()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
    
    /**
     * With the rating page present, refreshes the stored order from the fragment's query;
     * otherwise returns the last restored value, which may be null.
     */
    fun getRatingParameter(): SortOrder?{
        val fragment = navAdapter.getFragment(2)
        if (hasRatingTab && fragment is RatingTokenFragment){ // if MainActivity has RatingTokenFragment
            this.ratingParameter = fragment.getQuery()
        }
        
        return this.ratingParameter
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    
    }

    /**
     * One toast instance is created and reused, so repeated page changes while offline do not
     * create new toasts, and onPause cancels it. With the rating page present, landing on position
     * 2 asks the fragment for its first-time hint.
     */
    override fun onPageSelected(position: Int) {
        if (!NetworkUtils.isNetworkAvailable(this)){
            if (toast == null){
                toast = Toast.makeText(this, R.string.error_offline, Toast.LENGTH_SHORT)
            }
            toast?.show()
        }
    
        if (position == 2 && hasRatingTab) {
            val currentFragment = navAdapter.getFragment(position)
            currentFragment?.let {
                (it as RatingTokenFragment).showHintIfFirstTime()
            }
        }
    }
    
    /**
     * wasSelected is ignored, so tapping the current tab again still runs selectTab and its
     * reports; returning true accepts the selection.
     */
    private val tabSelectedListener = AHBottomNavigation.OnTabSelectedListener { position, wasSelected ->
        selectTab(position)
        return@OnTabSelectedListener true
    }
    
    /************************	 Interface callback		*****************************/

    override fun onResume() {
        super.onResume()
        
        // The keyboard is hidden each time the activity resumes.
        KeyboardUtils.hideKeyboard(fragmentContainer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results go only to the visible page's fragment, and only when it exists.
        val currentFragment = navAdapter.getFragment(fragmentContainer.currentItem)
        currentFragment?.let {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun openRatingForAddress(address: String) {
        if (hasRatingTab) {
            val fragment = navAdapter.getFragment(2)
            
            fragmentContainer.setCurrentItem(0)
            navBar.setCurrentItem(0, true)
            
            (fragment as RatingTokenFragment).openAddress(address)
        }
    }

    // the feedback screen tells its host once the report is sent; the host closes it.
    fun getFeedbackHost(): MainActivity = this

    /**
     * Pops the top entry of the fragment back stack, closing the feedback screen once the report
     * is sent.
     */
    fun onFeedbackSent() {
        supportFragmentManager.popBackStack()
    }
}

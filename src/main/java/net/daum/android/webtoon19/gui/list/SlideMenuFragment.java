/*
 * Renders the list screen's slide-out menu and routes taps on it to other activities. It shows the
 * login state, cash and coupon balances, three recently seen episodes, three cabinet entries and a
 * banner ad. Login and logout broadcasts re-run initializeLoginStatus. load and slideOpenLoad
 * fetch the user's My data through AsyncProcessor when logged in, then call setMyData, which also
 * reads viewer history and fills both list adapters. The adapters are created in
 * onActivityCreated, and the item-click handlers index straight into recentlySeenEpisodes and
 * myData.cabinets, the same lists setMyData fills. The host must be a ListActivity, whose sliding
 * menu and market screen this fragment drives.
 */
package net.daum.android.webtoon19.gui.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valuepotion.sdk.AdContainer;
import com.valuepotion.sdk.AdDimension;
import com.valuepotion.sdk.AdListener;
import com.valuepotion.sdk.VPAdView;
import com.valuepotion.sdk.ValuePotion;
import com.valuepotion.sdk.ad.Ad;
import com.valuepotion.sdk.ad.AdRequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.webtoon19.DaumLoginListener;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.R;
import net.daum.android.webtoon19.WebtoonApplication;
import net.daum.android.webtoon19.gui.ActivityTracker;
import net.daum.android.webtoon19.gui.ArrayListItemAdapter;
import net.daum.android.webtoon19.gui.AsyncProcessor;
import net.daum.android.webtoon19.gui.ItemViewBuilder;
import net.daum.android.webtoon19.gui.UriGetter;
import net.daum.android.webtoon19.gui.my.MyActivity;
import net.daum.android.webtoon19.gui.my.MyActivity_;
import net.daum.android.webtoon19.gui.setting.SettingActivity_;
import net.daum.android.webtoon19.gui.view.LeaguetoonViewActivity_;
import net.daum.android.webtoon19.gui.view.ViewActivity_;
import net.daum.android.webtoon19.gui.viewer.SettlementFragmentActivity;
import net.daum.android.webtoon19.gui.viewer.ViewerActivity_;
import net.daum.android.webtoon19.model.AdPlacement;
import net.daum.android.webtoon19.model.Cabinet;
import net.daum.android.webtoon19.model.ContentType;
import net.daum.android.webtoon19.model.Model;
import net.daum.android.webtoon19.model.My;
import net.daum.android.webtoon19.model.ViewerHistory;
import net.daum.android.webtoon19.service.UserService;
import net.daum.android.webtoon19.service.ViewerHistorySqliteService;
import net.daum.android.webtoon19.util.LoginFormUtils;
import net.daum.android.webtoon19.util.NumberUtils;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.tiara.TiaraEventTrackParamsBuilder;
import net.daum.mf.tiara.TiaraManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.slide_menu_fragment)
public class SlideMenuFragment extends Fragment implements UriGetter {
    private static final Logger logger = LoggerFactory.getLogger(SlideMenuFragment.class);

    public static final String FRAGMENT_TAG = "MySlidingMenuFragment";

    /**
     * Fixed URI returned by getUriString and passed into the page-tracking event built in
     * slideOpenLoad.
     */
    private static final String URI_PATTERN = "daumwebtoon19://list/slide";

    @StringRes
    protected String setting_needLogin_text;

    @Bean
    protected DaumLoginListener daumLoginListener;

    @Bean
    protected UserService userService;

    @Bean
    protected ActivityTracker activityTracker;

    @Bean
    protected AsyncProcessor asyncProcessor;

    @Bean
    protected ViewerHistorySqliteService viewerHistoryService;

    /**
     * Both the login and logout receivers just redraw the login area, because
     * initializeLoginStatus reads the current status itself rather than relying on which action
     * fired.
     */
    @Receiver(actions = "net.daum.android.webtoon19.DaumLoginListener.loginSuccess")
    public void onActionLogin() {
        initializeLoginStatus();
    }

    @Receiver(actions = "net.daum.android.webtoon19.DaumLoginListener.logoutSuccess")
    public void onActionLogout() {
        initializeLoginStatus();
    }
    
    /**
     * Sends the user to the market screen when this exact action string is broadcast; the sender
     * must use the same spelling.
     */
    @Receiver(actions = "net.daum.adnroid.webtoon19.market.move")
    public void onActionMarketMove() {
    	goMarket();
    }
    
    /**
     * Closes the sliding menu first when it is showing, so the market screen is not opened behind
     * it, then hands off to the host ListActivity.
     */
    private void goMarket() {
    	if (listActivity.mySlidingMenu.isMenuShowing()) {
    		listActivity.mySlidingMenu.showContent();
       	}
    	listActivity.goMarket();
    }

    @UiThread
    protected void initializeLoginStatus() {
        try {
            MobileLoginLibrary loginLibrary = MobileLoginLibrary.getInstance();
            LoginStatus loginStatus = loginLibrary.getLoginStatus();

            if (loginStatus.isLoggedIn()) {
                productInfoLayout.setVisibility(View.VISIBLE);
                loggedInLayout.setVisibility(View.VISIBLE);
                loginIdTextView.setText(loginStatus.getLoginId());
                loginIdTextView.setTextColor(Color.parseColor("#FF999999"));
                loginIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                productInfoLayout.setVisibility(View.GONE);
                loggedInLayout.setVisibility(View.GONE);
                loginIdTextView.setText(setting_needLogin_text);
                loginIdTextView.setTextColor(Color.parseColor("#FF999999"));
                loginIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } catch (RuntimeException ignore) {
            logger.debug("initializeLoginStatus를 실행하던 중 예외가 발생했습니다.", ignore);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // *********************************************************************************************
    // UI Components
    // *********************************************************************************************
    //

    private FragmentActivity context;
    /**
     * Host activity, cast in onCreate; used for the sliding menu, market navigation, the tracking
     * page id and as the Intent context for the charge screen.
     */
    private ListActivity listActivity;
    
    @Pref
    protected GlobalSettings_ settings;

    @ViewById
    protected ScrollView myScrollView;

    @ViewById
    protected LinearLayout loggedInLayout;
    @ViewById
    protected LinearLayout productInfoLayout;
    @ViewById
    protected TextView cashAmountTextView;
    @ViewById
    protected TextView couponCashAmountTextView;
    @ViewById
    protected ImageView couponExpireImageView;
    @ViewById
    protected ListView myRecentSeenWebtoonListView;
    /**
     * Created in onActivityCreated and null before that; setMyData synchronizes on it, so
     * setMyData depends on onActivityCreated having run.
     */
    private ArrayListItemAdapter<ViewerHistory, SlideRecentSeenListItemView> myRecentSeenListItemAdapter;
    @ViewById
    protected ListView myCabinetListView;
    private ArrayListItemAdapter<Cabinet, SlideCabinetListItemView> myCabinetListItemAdapter;

    /**
     * Holds the banner ad; adLoad adds at most one VPAdView here and toggles its visibility.
     */
    @ViewById
    RelativeLayout slideAdLayout;
    
    @ViewById
    TextView loginIdTextView;
    
    //
    // *********************************************************************************************
    // Constructors and Initializers
    // *********************************************************************************************
    //
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	FragmentActivity fragmentActivity = getActivity();
    	// A host of any type other than ListActivity throws ClassCastException here.
    	listActivity = (ListActivity)fragmentActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate in the fragment lifecycle, so context is set before any
        // other method here uses it.
        context = (FragmentActivity) activity;
    }

    @SuppressLint("NewApi")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Injected views already exist at this point, so the login area is drawn before the
        // adapters are built.
        initializeLoginStatus();
        this.myRecentSeenListItemAdapter = new ArrayListItemAdapter<ViewerHistory, SlideRecentSeenListItemView>(context, R.id.myRecentSeenWebtoonListView, new ItemViewBuilder<SlideRecentSeenListItemView>() {
            @Override
            public SlideRecentSeenListItemView build(Context context) {
                return SlideRecentSeenListItemView_.build(context);
            }
        });
        this.myRecentSeenWebtoonListView.setAdapter(this.myRecentSeenListItemAdapter);
        
        this.myCabinetListItemAdapter = new ArrayListItemAdapter<Cabinet, SlideCabinetListItemView>(context, R.id.myCabinetListView, new ItemViewBuilder<SlideCabinetListItemView>() {
                @Override
                public SlideCabinetListItemView build(Context context) {
                    return SlideCabinetListItemView_.build(context);
                }
            });
        this.myCabinetListView.setAdapter(this.myCabinetListItemAdapter);
    }
    
  

    @Override
    public void onResume() {
        super.onResume();
        // Data and ad are refreshed on resume only while isOpen is true; otherwise they wait for
        // slideOpenLoad.
        if(isOpen) {
        	load();
        	adLoad();
        }
    }
    
    /**
     * Runs on a background thread. When the setting flag is off, the ad area is simply hidden.
     * Otherwise one slide-banner ad is requested, and the listener decides what is shown.
     */
    @Background
    protected void adLoad() {
    	if (settings.isEnableValuePotion().get()) {
    		AdRequestOptions.Builder builder = new AdRequestOptions.Builder(context,
    				AdPlacement.SLIDE_BANNER.toString(), AdDimension._270x69,
    				new AdListener() {
    					@Override
    					public void adPrepared(AdContainer container) {
    						VPAdView view;
    						try {
    							String adPlacement = container.getPlacement();
    							Ad ad = container.forceReturnAd();

    							// Reuses the single VPAdView child when one exists, so repeated
    							// loads do not stack views. A new view gets -1 by -1 layout
    							// params, which is MATCH_PARENT in both directions.
    							if (slideAdLayout.getChildCount() == 0) {
    								view = new VPAdView(context);
    								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
    								view.setLayoutParams(params);
    								slideAdLayout.addView(view);

    							} else {
    								// Child 0 is cast to VPAdView, which holds only as long as
    								// nothing else is added to slideAdLayout.
    								view = (VPAdView) slideAdLayout.getChildAt(0);
    							}
    							
    							view.load(adPlacement, ad, new VPAdView.Listener() {

    								@Override
    								public void onLoaded() {
    								}

    								@Override
    								public void onClosed() {
    								}
    							});
    							// The area is shown only when loading began without throwing; any
    							// exception while preparing or loading hides it instead.
    							slideAdLayoutOn();
    						} catch(Exception e) {
    							logger.debug("############## SlideMenuFragment adPrepared Error : " + e.getMessage());
    							slideAdLayoutOff();
    						}
    					}

    					@Override
    					public void adNotFound() {
    						// With no ad available the area is hidden, so no empty space is left
    						// in the menu.
    						slideAdLayoutOff();
    						logger.debug("############## SlideMenuFragment adNotFound");
    					}
    				}).numberToRequest(1).callbackBeforeCachingAssets(true);

    		AdRequestOptions options = builder.build();

    		ValuePotion.getInstance().requestAd(options);
    	} else {
    		slideAdLayoutOff();
    	}
    }

    
    @UiThread
    protected void slideAdLayoutOff(){
    	slideAdLayout.setVisibility(View.GONE);
    }
    
    @UiThread
    protected void slideAdLayoutOn(){
    	slideAdLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Logged out, an empty My is rendered at once. Logged in, My data is fetched through
     * AsyncProcessor and rendered in one of the two post-execute callbacks.
     */
    @UiThread
    public void load() {
        // 로그인 상태 검사
    	MobileLoginLibrary loginExManager = MobileLoginLibrary.getInstance();
    	LoginStatus loginStatus = loginExManager.getLoginStatus();
        if (loginStatus.isLoggedIn()) {
            this.asyncProcessor.run(context, false, false, //
                    new AsyncProcessor.DoInBackgroundCallback<Model<My>>() {
                        @Override
                        public Model<My> doSomethingWhenCalledBack(Object... params) throws Throwable {
                            // 마이 정보 조회
                            Model<My> model = My.findMyData();
                            // The background step writes model.data into myData directly, so it is
                            // already set when a post-execute callback runs; a null model leaves
                            // myData unchanged.
                            if (model != null) {
                                myData = model.data;      
                            } else {
                                model = null;
                            }
                            return model;    
                        }
                    },//
                    null, //
                    new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
                        @Override
                        public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> asyncProcess, Model<My> result, Throwable lastOccurredException) {
                        	// This callback throws away whatever was fetched, so setMyData falls
                        	// back to an empty My.
                        	myData = null;
                            setMyData();
                        }
                    }, //
                    new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
                        @Override
                        public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> asyncProcess, Model<My> result, Throwable lastOccurredException) {
                            // This callback renders whatever the background step stored in myData.
                            setMyData();
                        }
                    }, null, null, null, null, new Object());
        } else {
        	myData = null;
            setMyData();
        }
    }
    
    /**
     * Does the same data load as load, then requests the ad and records tracking. onResume repeats
     * only the data and ad part, and only when isOpen is true.
     */
    @UiThread
    public void slideOpenLoad() {
        // 로그인 상태 검사
    	MobileLoginLibrary loginExManager = MobileLoginLibrary.getInstance();
        LoginStatus loginStatus = loginExManager.getLoginStatus();
        if (loginStatus.isLoggedIn()) {
            this.asyncProcessor.run(context, false, false, //
                    new AsyncProcessor.DoInBackgroundCallback<Model<My>>() {
                        @Override
                        public Model<My> doSomethingWhenCalledBack(Object... params) throws Throwable {
                            // 마이 정보 조회
                            Model<My> model = My.findMyData();
                            if (model != null) {
                                myData = model.data;      
                            } else {
                                model = null;
                            }
                            return model;    
                        }
                    },//
                    null, //
                    new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
                        @Override
                        public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> asyncProcess, Model<My> result, Throwable lastOccurredException) {
                            myData = null;
                            setMyData();
                        }
                    }, //
                    new AsyncProcessor.OnPostExecuteCallback<Model<My>>() {
                        @Override
                        public void doSomethingWhenCalledBack(AsyncProcessor.AsyncProcess<Model<My>> asyncProcess, Model<My> result, Throwable lastOccurredException) {
                            setMyData();
                        }
                    }, null, null, null, null, new Object());
        } else {
            myData = null;
            setMyData();
        }
        
        // adLoad is @Background, so this returns at once and the banner appears later.
        adLoad();
        
        // tracking
        activityTracker.addFootprint(this);
        // The page event carries URI_PATTERN from getUriString and the host's page unique id.
        TiaraEventTrackParamsBuilder builder = TiaraEventTrackParamsBuilder.createPageParamBuilder("daumcomics19", "MAIN", this.getUriString(), listActivity.getPageUniqueId(), null);
        TiaraManager.getInstance().trackEvent(builder);
    }

    /**
     * Rows currently shown in the recently seen list, rebuilt and padded by setMyData.
     * myRecentSeenWebtoonListView reads it by click position.
     */
    private ArrayList<ViewerHistory> recentlySeenEpisodes = new ArrayList<ViewerHistory>();
    @UiThread
    protected void setMyData() {
    	// A null myData, from being logged out or discarded by a callback, becomes an empty My, so
    	// the code below never dereferences null.
    	if(myData == null) {
    		myData = new My();
    	}
    	
    	//캐시 적용
        if(myData.cashAmount == -1) {
            this.cashAmountTextView.setText("");
        } else {
            this.cashAmountTextView.setText(String.valueOf(NumberUtils.toCommaNumFormat(myData.cashAmount)));
        }
        
        //쿠폰 적용
        if(myData.couponCashAmount == -1) {
            this.couponCashAmountTextView.setText("");
        } else {
            this.couponCashAmountTextView.setText(String.valueOf(NumberUtils.toCommaNumFormat(myData.couponCashAmount)));
        }
        //쿠폰 유통기간 
        if(myData.couponExpire) {
            this.couponExpireImageView.setVisibility(View.VISIBLE);
        } else {
            this.couponExpireImageView.setVisibility(View.GONE);
        }

        //서재 적용
        if (myData.cabinets == null) {
            // A null cabinet list is replaced so that the size checks and padding below can run.
            myData.cabinets = new ArrayList<Cabinet>();
        }
        
        // 최신본 회차 데이터 적용
        try {
            // At most three visible histories are requested; a null result counts as zero rows.
            List<ViewerHistory> viewerHistories = this.viewerHistoryService.getVisibleViewerHistoriesByLimit(3);
            int viewerHistoriesSize = 0;
            if (viewerHistories != null) {
                viewerHistoriesSize = viewerHistories.size();
            }
            // The list is cleared and refilled in place rather than replaced, because the click
            // handler reads this same object.
            this.recentlySeenEpisodes.clear();
            for (int idx = 0; idx < viewerHistoriesSize; idx++) {
                recentlySeenEpisodes.add(viewerHistories.get(idx));
            }

            synchronized (this.myRecentSeenListItemAdapter) {
                this.myRecentSeenListItemAdapter.clear();
                // Note : 최신본 회차는 3개 리스트로 강제함.
                if (recentlySeenEpisodes.size() < 3) {
                    for (int idx = recentlySeenEpisodes.size(); idx < 3; idx++) {
                        ViewerHistory emptyViewerHistory = new ViewerHistory();
                        emptyViewerHistory.id = 0L;
                        recentlySeenEpisodes.add(emptyViewerHistory);
                    }
                }
                this.myRecentSeenListItemAdapter.addAllForAll(recentlySeenEpisodes);
            }

        } catch (Exception e) {
            // A failure reading history or filling this list is logged at debug, and the cabinet
            // part below still runs.
            logger.debug("최신본 회차 데이터를 조회하다 예외 발생", e);
        }
        
        // 서재 데이터 적용
        synchronized (this.myCabinetListItemAdapter) {
            this.myCabinetListItemAdapter.clear();
            // Note : 서재는 3개 리스트로 강제함.
            if (this.myData.cabinets.size() < 3) {
                for (int idx = this.myData.cabinets.size(); idx < 3; idx++) {
                    Cabinet emptyCabinet = new Cabinet();
                    emptyCabinet.id = 0;
                    this.myData.cabinets.add(emptyCabinet);
                }
            }    
            this.myCabinetListItemAdapter.addAllForAll(this.myData.cabinets);
        }
        // Scrolls the menu back to the top after each refresh.
        this.myScrollView.scrollTo(0, 0);
    }
    
    // 최신본(회차)
    @ItemClick
    public void myRecentSeenWebtoonListView(int position) {
        try {
            // Placeholder rows with id 0 and null entries do nothing. Webtoon episodes open by
            // episode.id and other episodes by leaguetoonEpisode.id. CLEAR_TOP with SINGLE_TOP
            // reuses an existing viewer on the back stack instead of stacking another.
            if (this.recentlySeenEpisodes.get(position) != null && this.recentlySeenEpisodes.get(position).id != 0L) {    
                if (recentlySeenEpisodes.get(position).isWebtoonEpisode()) {
                    ViewerActivity_.intent(context).contentId(recentlySeenEpisodes.get(position).episode.id).contentType(ContentType.webtoonEpisode).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                } else {
                    ViewerActivity_.intent(context).contentId(recentlySeenEpisodes.get(position).leaguetoonEpisode.id).contentType(ContentType.leaguetoonEpisode).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                }
            }    
        } catch (Exception ignore) {
            // Any exception here, such as a position past the list's end, is logged and the click
            // is ignored.
            logger.debug("클릭 오류. 무시합니다. : {}", ignore);
        }
    }
    
    // '최신본 회차' 더보기 레이아웃 클릭
    @Click
    public void recentSeenButtonLayoutClicked() {
        // Opens the My screen on its recently seen tab without a login check, unlike the
        // settlement, cabinet and coupon buttons.
        MyActivity_.intent(context).myType(MyActivity.MyType.recentlySeen).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    }
    
    // 서재
    @ItemClick
    public void myCabinetListView(int position) {
        try {
            // The position indexes myData.cabinets, which setMyData padded to match the adapter,
            // and id-0 entries are placeholders. A cabinet with a webtoon opens the webtoon detail
            // screen; otherwise its leaguetoon detail screen opens.
            if (this.myData.cabinets.get(position) != null && this.myData.cabinets.get(position).id != 0) {    
                if (this.myData.cabinets.get(position).webtoon != null) {
                    // Note : 웹툰 상세 액티비티 호출
                    ViewActivity_.intent(context).webtoonId(this.myData.cabinets.get(position).webtoon.id).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                } else {
                    // Note : 리그툰 상세 액티비티 호출
                    LeaguetoonViewActivity_.intent(getActivity()).leaguetoonId(this.myData.cabinets.get(position).leaguetoon.id).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                }
            }    
        } catch (Exception ignore) {
            logger.debug("클릭 오류. 무시합니다. : {}", ignore);
        }
    }
    
    // 정산 
    @Click
    protected void settlementButtonLayoutClicked() {
    	// The settlement tab opens only when isLoggedInOrShow returns true; the cabinet and coupon
    	// buttons follow the same gate.
    	if (LoginFormUtils.isLoggedInOrShow(context, daumLoginListener)) {
    	    MyActivity_.intent(context).myType(MyActivity.MyType.settlement).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    	}
    }
    
    // 충전 
    private static final String DAUM_CASH_CHARGE_URL = WebtoonApplication.isDev.booleanValue() ? 
            "https://stage.webtoon.daum.net/order/charge?charge_redirect_url=daumwebtoon19://home" : 
            "https://webtoon.daum.net/order/charge?charge_redirect_url=daumwebtoon19://home";
    @Click
    protected void daumCashChargeButtonLayoutClicked() {
        if (LoginFormUtils.isLoggedInOrShow(context, daumLoginListener, true)) {
            // The development flag picks the redirect host. The three %s slots take the login
            // cookie string, the encoded charge address and the encoded resume URI, in that order.
            String urlFormat = WebtoonApplication.isDev.booleanValue()
                    ? "https://stage.webtoon.daum.net/link/v114/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s"
                    : "https://m.webtoon.daum.net/link/v114/app_redirect?daum_cookie=%s&url=%s&redirect_url=%s";
    
            // Both nested addresses go through Uri.encode, so their own query characters do not
            // break the outer query string.
            String daumCashChargeUrl = String.format(
                    urlFormat,
                    LoginFormUtils.getLoginCookieStringForWeb(),
                    Uri.encode(DAUM_CASH_CHARGE_URL),
                    Uri.encode("daumwebtoon19://resume"));

            // The built address reaches SettlementFragmentActivity under the settlementUrl extra,
            // with listActivity as the Intent context.
            Intent i = new Intent(listActivity, SettlementFragmentActivity.class);
            i.putExtra("settlementUrl", daumCashChargeUrl);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);

        }
        
	}

    // 서재 
    @Click
    protected void cabinetButtonLayoutClicked() {
    	if (LoginFormUtils.isLoggedInOrShow(context, daumLoginListener)) {
    	    MyActivity_.intent(context).myType(MyActivity.MyType.cabinet).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    	}
    }
    
    // 쿠폰 등록 리스트 클릭
    @Click
    protected void couponCashRegistButtonLayoutClicked() {
        if (LoginFormUtils.isLoggedInOrShow(context, daumLoginListener)) {
            MyActivity_.intent(context).myType(MyActivity.MyType.coupon).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
        }
    }
    
    @Click
    protected void loginLayoutClicked() {
    	// Starts the login screen with no prior status check; onActionLogin redraws this menu when
    	// the loginSuccess action named after this listener arrives.
    	MobileLoginLibrary loginExManager = MobileLoginLibrary.getInstance();
    	
    	loginExManager.startSimpleLoginActivity(context, daumLoginListener, true);
    }

    @Click
    protected void settingButtonClicked() {
        // The intent is built from the fragment rather than from context, and no login check is
        // made.
        SettingActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    }
    
    // 웹툰 마켓 버튼 클릭
    @Click
    protected void webtoonMarketButtonLayoutClicked() {
       // Shares goMarket with the market broadcast receiver, so the menu closes the same way on
       // both paths.
       goMarket();
    }

    //
    // *********************************************************************************************
    // Member variables for instances
    // *********************************************************************************************
    //

    private My myData;

    //
    // *********************************************************************************************
    // Implementations of interface
    // *********************************************************************************************
    //

    @Override
    public String getUriString() {
        // Returns the fixed URI that identifies this screen in tracking.
        return URI_PATTERN;
    }

    /**
     * Package-visible flag read by onResume; it is false by default, so resuming does not reload
     * anything until it is set to true.
     */
    boolean isOpen = false;

}

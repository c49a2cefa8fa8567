/*
 * Turns Android layout resource ids and root-view tags into data-binding objects for the app's 56
 * layouts. A layout id first goes through INTERNAL_LAYOUT_ID_LOOKUP to a local index from 1 to 56.
 * The switch in getDataBinder then checks the root view's tag against the string "layout/<layout
 * name>_0" and either builds that layout's binding class or throws. getLayoutId runs the other
 * way, from tag string to layout id, through InnerLayoutIdLookup, and convertBrIdToString turns
 * binding variable ids into names through InnerBrLookup. All tables are static, filled once by
 * static initializers, and only read afterwards by the methods shown.
 */
package com.eldatro.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eldatro.app.databinding.ActivityAboutBindingImpl;
import com.eldatro.app.databinding.ActivityAttenBindingImpl;
import com.eldatro.app.databinding.ActivityAuthBindingImpl;
import com.eldatro.app.databinding.ActivityBankAddBindingImpl;
import com.eldatro.app.databinding.ActivityBankBindingImpl;
import com.eldatro.app.databinding.ActivityBankDelBindingImpl;
import com.eldatro.app.databinding.ActivityBusinessBindingImpl;
import com.eldatro.app.databinding.ActivityBusinessViewBindingImpl;
import com.eldatro.app.databinding.ActivityInvitaBindingImpl;
import com.eldatro.app.databinding.ActivityInvoiceBindingImpl;
import com.eldatro.app.databinding.ActivityLoginBindingImpl;
import com.eldatro.app.databinding.ActivityMainBindingImpl;
import com.eldatro.app.databinding.ActivityMyCodeBindingImpl;
import com.eldatro.app.databinding.ActivityNewsBindingImpl;
import com.eldatro.app.databinding.ActivityNewsViewBindingImpl;
import com.eldatro.app.databinding.ActivityNickBindingImpl;
import com.eldatro.app.databinding.ActivityOrderBindingImpl;
import com.eldatro.app.databinding.ActivityOrderCreateBindingImpl;
import com.eldatro.app.databinding.ActivityOrderPayBindingImpl;
import com.eldatro.app.databinding.ActivityOrderViewBindingImpl;
import com.eldatro.app.databinding.ActivityPersonalAvatarBindingImpl;
import com.eldatro.app.databinding.ActivityPersonalBindingImpl;
import com.eldatro.app.databinding.ActivityProViewBindingImpl;
import com.eldatro.app.databinding.ActivityPwdBindingImpl;
import com.eldatro.app.databinding.ActivityRecordBindingImpl;
import com.eldatro.app.databinding.ActivityRecordViewBindingImpl;
import com.eldatro.app.databinding.ActivityRegisterBindingImpl;
import com.eldatro.app.databinding.ActivityReleaseBindingImpl;
import com.eldatro.app.databinding.ActivityScanCodeBindingImpl;
import com.eldatro.app.databinding.ActivitySearchBindingImpl;
import com.eldatro.app.databinding.ActivitySetBindingImpl;
import com.eldatro.app.databinding.ActivitySignCodeBindingImpl;
import com.eldatro.app.databinding.ActivitySignSuccessBindingImpl;
import com.eldatro.app.databinding.ActivitySplashBindingImpl;
import com.eldatro.app.databinding.ActivityTopicViewBindingImpl;
import com.eldatro.app.databinding.ActivityVipBindingImpl;
import com.eldatro.app.databinding.ActivityWalletBindingImpl;
import com.eldatro.app.databinding.ActivityWebviewBindingImpl;
import com.eldatro.app.databinding.ActivityWithdrawalBindingImpl;
import com.eldatro.app.databinding.FragmentBusinessSearchItemBindingImpl;
import com.eldatro.app.databinding.FragmentHomeBindingImpl;
import com.eldatro.app.databinding.FragmentHomeLiveItemBindingImpl;
import com.eldatro.app.databinding.FragmentHomeNewBindingImpl;
import com.eldatro.app.databinding.FragmentHomeProItemBindingImpl;
import com.eldatro.app.databinding.FragmentLiveBindingImpl;
import com.eldatro.app.databinding.FragmentLiveSearchItemBindingImpl;
import com.eldatro.app.databinding.FragmentMyBindingImpl;
import com.eldatro.app.databinding.FragmentProBindingImpl;
import com.eldatro.app.databinding.FragmentProItemBindingImpl;
import com.eldatro.app.databinding.FragmentProSearchItemBindingImpl;
import com.eldatro.app.databinding.FragmentVipTitle1BindingImpl;
import com.eldatro.app.databinding.FragmentVipTitle2BindingImpl;
import com.eldatro.app.databinding.ItemVipTitle1BindingImpl;
import com.eldatro.app.databinding.ItemVipTitle2BindingImpl;
import com.eldatro.app.databinding.LayoutHomeTitleBindingImpl;
import com.eldatro.app.databinding.LayoutSearchHistoryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields, so every instance answers the same way. The four tables (the local
 * constants, INTERNAL_LAYOUT_ID_LOOKUP, the switch cases and InnerLayoutIdLookup) have to stay in
 * step. Adding a layout means adding a new unique positive constant, a put, a case and a tag key,
 * or one of the lookups will miss it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local indexes run from 1 to 56 with no gaps and no repeats. Zero is never used as an index
   * because SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as "not one
   * of these layouts". A constant set to 0 would make its layout unreachable.
   */
  private static final int ACTIVITY_ABOUT = 1;

  private static final int ACTIVITY_ATTEN = 2;

  private static final int ACTIVITY_AUTH = 3;

  private static final int ACTIVITY_BANK = 4;

  private static final int ACTIVITY_BANK_ADD = 5;

  private static final int ACTIVITY_BANK_DEL = 6;

  private static final int ACTIVITY_BUSINESS = 7;

  private static final int ACTIVITY_BUSINESS_VIEW = 8;

  private static final int ACTIVITY_INVITA = 9;

  private static final int ACTIVITY_INVOICE = 10;

  private static final int ACTIVITY_LOGIN = 11;

  private static final int ACTIVITY_MAIN = 12;

  private static final int ACTIVITY_MY_CODE = 13;

  private static final int ACTIVITY_NEWS = 14;

  private static final int ACTIVITY_NEWS_VIEW = 15;

  private static final int ACTIVITY_NICK = 16;

  private static final int ACTIVITY_ORDER = 17;

  private static final int ACTIVITY_ORDER_CREATE = 18;

  private static final int ACTIVITY_ORDER_PAY = 19;

  private static final int ACTIVITY_ORDER_VIEW = 20;

  private static final int ACTIVITY_PERSONAL = 21;

  private static final int ACTIVITY_PERSONAL_AVATAR = 22;

  private static final int ACTIVITY_PRO_VIEW = 23;

  private static final int ACTIVITY_PWD = 24;

  private static final int ACTIVITY_RECORD = 25;

  private static final int ACTIVITY_RECORD_VIEW = 26;

  private static final int ACTIVITY_REGISTER = 27;

  private static final int ACTIVITY_RELEASE = 28;

  private static final int ACTIVITY_SCAN_CODE = 29;

  private static final int ACTIVITY_SEARCH = 30;

  private static final int ACTIVITY_SET = 31;

  private static final int ACTIVITY_SIGN_CODE = 32;

  private static final int ACTIVITY_SIGN_SUCCESS = 33;

  private static final int ACTIVITY_SPLASH = 34;

  private static final int ACTIVITY_TOPIC_VIEW = 35;

  private static final int ACTIVITY_VIP = 36;

  private static final int ACTIVITY_WALLET = 37;

  private static final int ACTIVITY_WEBVIEW = 38;

  /**
   * This is the highest activity index, 39. The fragment constants that follow continue the same
   * numbering rather than restarting, so every value in the lookup stays distinct.
   */
  private static final int ACTIVITY_WITHDRAWAL = 39;

  /**
   * Fragment layouts take indexes 40 to 52. A duplicate value here would send two different layout
   * ids to the same switch case, and the wrong tag check would then throw for one of them.
   */
  private static final int FRAGMENT_BUSINESS_SEARCH_ITEM = 40;

  private static final int FRAGMENT_HOME = 41;

  private static final int FRAGMENT_HOME_LIVE_ITEM = 42;

  private static final int FRAGMENT_HOME_NEW = 43;

  private static final int FRAGMENT_HOME_PRO_ITEM = 44;

  private static final int FRAGMENT_LIVE = 45;

  private static final int FRAGMENT_LIVE_SEARCH_ITEM = 46;

  private static final int FRAGMENT_MY = 47;

  private static final int FRAGMENT_PRO = 48;

  private static final int FRAGMENT_PRO_ITEM = 49;

  private static final int FRAGMENT_PRO_SEARCH_ITEM = 50;

  private static final int FRAGMENT_VIP_TITLE1 = 51;

  private static final int FRAGMENT_VIP_TITLE2 = 52;

  /**
   * Item layouts take indexes 53 and 54. They follow the same tag rule as every other layout.
   */
  private static final int ITEM_VIP_TITLE1 = 53;

  private static final int ITEM_VIP_TITLE2 = 54;

  private static final int LAYOUT_HOME_TITLE = 55;

  /**
   * At 56, this is the largest index. It equals the number of entries put into
   * INTERNAL_LAYOUT_ID_LOOKUP and into InnerLayoutIdLookup.sKeys, and the SparseIntArray's initial
   * capacity of 56 holds all of them.
   */
  private static final int LAYOUT_SEARCH_HISTORY = 56;

  // Maps each layout resource id to its local index used by getDataBinder.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(56);

  static {
    // Runs once, when the class is initialized, so the table is full before any getDataBinder call
    // can read it. Keys are R.layout resource ids and values are the local constants; for example,
    // R.layout.activity_about maps to 1. The order of the puts does not affect lookups, because
    // SparseIntArray keeps its keys sorted and binary-searches them.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, ACTIVITY_ABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_atten, ACTIVITY_ATTEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auth, ACTIVITY_AUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bank, ACTIVITY_BANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bank_add, ACTIVITY_BANK_ADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bank_del, ACTIVITY_BANK_DEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_business, ACTIVITY_BUSINESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_business_view, ACTIVITY_BUSINESS_VIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invita, ACTIVITY_INVITA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invoice, ACTIVITY_INVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, ACTIVITY_LOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, ACTIVITY_MAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_code, ACTIVITY_MY_CODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_news, ACTIVITY_NEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_news_view, ACTIVITY_NEWS_VIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nick, ACTIVITY_NICK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order, ACTIVITY_ORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_create, ACTIVITY_ORDER_CREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_pay, ACTIVITY_ORDER_PAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_view, ACTIVITY_ORDER_VIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal, ACTIVITY_PERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_avatar, ACTIVITY_PERSONAL_AVATAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pro_view, ACTIVITY_PRO_VIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pwd, ACTIVITY_PWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record, ACTIVITY_RECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record_view, ACTIVITY_RECORD_VIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, ACTIVITY_REGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_release, ACTIVITY_RELEASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_code, ACTIVITY_SCAN_CODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search, ACTIVITY_SEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set, ACTIVITY_SET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_code, ACTIVITY_SIGN_CODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_success, ACTIVITY_SIGN_SUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, ACTIVITY_SPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topic_view, ACTIVITY_TOPIC_VIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vip, ACTIVITY_VIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wallet, ACTIVITY_WALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, ACTIVITY_WEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_withdrawal, ACTIVITY_WITHDRAWAL);
    // Fragment, item and layout entries follow the same scheme as the activity entries above.
    // Their values 40 to 56 continue the activity range, so each layout id leads to exactly one
    // case in the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_business_search_item, FRAGMENT_BUSINESS_SEARCH_ITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, FRAGMENT_HOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_live_item, FRAGMENT_HOME_LIVE_ITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_new, FRAGMENT_HOME_NEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_pro_item, FRAGMENT_HOME_PRO_ITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live, FRAGMENT_LIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_search_item, FRAGMENT_LIVE_SEARCH_ITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my, FRAGMENT_MY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pro, FRAGMENT_PRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pro_item, FRAGMENT_PRO_ITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pro_search_item, FRAGMENT_PRO_SEARCH_ITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vip_title1, FRAGMENT_VIP_TITLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vip_title2, FRAGMENT_VIP_TITLE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vip_title1, ITEM_VIP_TITLE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vip_title2, ITEM_VIP_TITLE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_home_title, LAYOUT_HOME_TITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_search_history, LAYOUT_SEARCH_HISTORY);
  }

  /**
   * Builds the binding for a layout with a single root view. For a layout id this class does not
   * know, it returns null without reading the view's tag. That leaves such layouts to other
   * mappers, such as those from collectDependencies. For a known layout, the root's tag must be
   * non-null and must equal that layout's expected string; otherwise the method throws rather than
   * returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_pwd yields 24 (ACTIVITY_PWD), and an id that was never put
    // into the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive indexes are handled, which relies on every constant being at least 1. Zero,
    // the absent-key result, skips straight to the final return.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here. So an untagged view of an
      // unknown layout gets null, not an exception.
      final Object tag = view.getTag();
      // A known layout with an untagged root fails with a plain RuntimeException. This comes
      // before the switch, so it applies to all 56 cases.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts one tag string, "layout/<layout name>_0", which is the same string
      // InnerLayoutIdLookup uses as the key for that layout. On a match it constructs that
      // layout's binding class from the given component and view. Every case either returns or
      // throws, so control never falls out of the switch to the null below.
      switch(localizedLayoutId) {
        case  ACTIVITY_ABOUT: {
          // equals is called on the string literal, so a tag of any type is compared without a
          // cast. A non-String tag simply fails the test and reaches the IllegalArgumentException.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // The message names the layout and includes the tag that was received. This makes a
          // mismatch between the inflated view and the requested layout id visible in the stack
          // trace.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  ACTIVITY_ATTEN: {
          if ("layout/activity_atten_0".equals(tag)) {
            return new ActivityAttenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_atten is invalid. Received: " + tag);
        }
        case  ACTIVITY_AUTH: {
          if ("layout/activity_auth_0".equals(tag)) {
            return new ActivityAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
        }
        case  ACTIVITY_BANK: {
          if ("layout/activity_bank_0".equals(tag)) {
            return new ActivityBankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bank is invalid. Received: " + tag);
        }
        case  ACTIVITY_BANK_ADD: {
          if ("layout/activity_bank_add_0".equals(tag)) {
            return new ActivityBankAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bank_add is invalid. Received: " + tag);
        }
        case  ACTIVITY_BANK_DEL: {
          if ("layout/activity_bank_del_0".equals(tag)) {
            return new ActivityBankDelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bank_del is invalid. Received: " + tag);
        }
        case  ACTIVITY_BUSINESS: {
          if ("layout/activity_business_0".equals(tag)) {
            return new ActivityBusinessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_business is invalid. Received: " + tag);
        }
        case  ACTIVITY_BUSINESS_VIEW: {
          if ("layout/activity_business_view_0".equals(tag)) {
            return new ActivityBusinessViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_business_view is invalid. Received: " + tag);
        }
        case  ACTIVITY_INVITA: {
          if ("layout/activity_invita_0".equals(tag)) {
            return new ActivityInvitaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invita is invalid. Received: " + tag);
        }
        case  ACTIVITY_INVOICE: {
          if ("layout/activity_invoice_0".equals(tag)) {
            return new ActivityInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invoice is invalid. Received: " + tag);
        }
        case  ACTIVITY_LOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // This case is reached from R.layout.activity_main through local index 12. Only the tag
        // "layout/activity_main_0" produces an ActivityMainBindingImpl.
        case  ACTIVITY_MAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  ACTIVITY_MY_CODE: {
          if ("layout/activity_my_code_0".equals(tag)) {
            return new ActivityMyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_code is invalid. Received: " + tag);
        }
        case  ACTIVITY_NEWS: {
          if ("layout/activity_news_0".equals(tag)) {
            return new ActivityNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_news is invalid. Received: " + tag);
        }
        case  ACTIVITY_NEWS_VIEW: {
          if ("layout/activity_news_view_0".equals(tag)) {
            return new ActivityNewsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_news_view is invalid. Received: " + tag);
        }
        case  ACTIVITY_NICK: {
          if ("layout/activity_nick_0".equals(tag)) {
            return new ActivityNickBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nick is invalid. Received: " + tag);
        }
        case  ACTIVITY_ORDER: {
          if ("layout/activity_order_0".equals(tag)) {
            return new ActivityOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order is invalid. Received: " + tag);
        }
        case  ACTIVITY_ORDER_CREATE: {
          if ("layout/activity_order_create_0".equals(tag)) {
            return new ActivityOrderCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_create is invalid. Received: " + tag);
        }
        case  ACTIVITY_ORDER_PAY: {
          if ("layout/activity_order_pay_0".equals(tag)) {
            return new ActivityOrderPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_pay is invalid. Received: " + tag);
        }
        case  ACTIVITY_ORDER_VIEW: {
          if ("layout/activity_order_view_0".equals(tag)) {
            return new ActivityOrderViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_view is invalid. Received: " + tag);
        }
        case  ACTIVITY_PERSONAL: {
          if ("layout/activity_personal_0".equals(tag)) {
            return new ActivityPersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal is invalid. Received: " + tag);
        }
        case  ACTIVITY_PERSONAL_AVATAR: {
          if ("layout/activity_personal_avatar_0".equals(tag)) {
            return new ActivityPersonalAvatarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_avatar is invalid. Received: " + tag);
        }
        case  ACTIVITY_PRO_VIEW: {
          if ("layout/activity_pro_view_0".equals(tag)) {
            return new ActivityProViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pro_view is invalid. Received: " + tag);
        }
        // Trace: R.layout.activity_pwd gives 24, which lands here. The tag "layout/activity_pwd_0"
        // returns a new ActivityPwdBindingImpl, while the tag "layout/activity_set_0" throws "The
        // tag for activity_pwd is invalid. Received: layout/activity_set_0".
        case  ACTIVITY_PWD: {
          if ("layout/activity_pwd_0".equals(tag)) {
            return new ActivityPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pwd is invalid. Received: " + tag);
        }
        case  ACTIVITY_RECORD: {
          if ("layout/activity_record_0".equals(tag)) {
            return new ActivityRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_record is invalid. Received: " + tag);
        }
        case  ACTIVITY_RECORD_VIEW: {
          if ("layout/activity_record_view_0".equals(tag)) {
            return new ActivityRecordViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_record_view is invalid. Received: " + tag);
        }
        case  ACTIVITY_REGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  ACTIVITY_RELEASE: {
          if ("layout/activity_release_0".equals(tag)) {
            return new ActivityReleaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_release is invalid. Received: " + tag);
        }
        case  ACTIVITY_SCAN_CODE: {
          if ("layout/activity_scan_code_0".equals(tag)) {
            return new ActivityScanCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan_code is invalid. Received: " + tag);
        }
        case  ACTIVITY_SEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  ACTIVITY_SET: {
          if ("layout/activity_set_0".equals(tag)) {
            return new ActivitySetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set is invalid. Received: " + tag);
        }
        case  ACTIVITY_SIGN_CODE: {
          if ("layout/activity_sign_code_0".equals(tag)) {
            return new ActivitySignCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_code is invalid. Received: " + tag);
        }
        case  ACTIVITY_SIGN_SUCCESS: {
          if ("layout/activity_sign_success_0".equals(tag)) {
            return new ActivitySignSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_success is invalid. Received: " + tag);
        }
        case  ACTIVITY_SPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  ACTIVITY_TOPIC_VIEW: {
          if ("layout/activity_topic_view_0".equals(tag)) {
            return new ActivityTopicViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_view is invalid. Received: " + tag);
        }
        case  ACTIVITY_VIP: {
          if ("layout/activity_vip_0".equals(tag)) {
            return new ActivityVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip is invalid. Received: " + tag);
        }
        case  ACTIVITY_WALLET: {
          if ("layout/activity_wallet_0".equals(tag)) {
            return new ActivityWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wallet is invalid. Received: " + tag);
        }
        case  ACTIVITY_WEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  ACTIVITY_WITHDRAWAL: {
          if ("layout/activity_withdrawal_0".equals(tag)) {
            return new ActivityWithdrawalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_withdrawal is invalid. Received: " + tag);
        }
        // The fragment cases start here at index 40. They check tags exactly as the activity cases
        // do, with the layout's own name inside the expected string.
        case  FRAGMENT_BUSINESS_SEARCH_ITEM: {
          if ("layout/fragment_business_search_item_0".equals(tag)) {
            return new FragmentBusinessSearchItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_business_search_item is invalid. Received: " + tag);
        }
        case  FRAGMENT_HOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  FRAGMENT_HOME_LIVE_ITEM: {
          if ("layout/fragment_home_live_item_0".equals(tag)) {
            return new FragmentHomeLiveItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_live_item is invalid. Received: " + tag);
        }
        case  FRAGMENT_HOME_NEW: {
          if ("layout/fragment_home_new_0".equals(tag)) {
            return new FragmentHomeNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_new is invalid. Received: " + tag);
        }
        case  FRAGMENT_HOME_PRO_ITEM: {
          if ("layout/fragment_home_pro_item_0".equals(tag)) {
            return new FragmentHomeProItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_pro_item is invalid. Received: " + tag);
        }
        case  FRAGMENT_LIVE: {
          if ("layout/fragment_live_0".equals(tag)) {
            return new FragmentLiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live is invalid. Received: " + tag);
        }
        case  FRAGMENT_LIVE_SEARCH_ITEM: {
          if ("layout/fragment_live_search_item_0".equals(tag)) {
            return new FragmentLiveSearchItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_search_item is invalid. Received: " + tag);
        }
        case  FRAGMENT_MY: {
          if ("layout/fragment_my_0".equals(tag)) {
            return new FragmentMyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
        }
        case  FRAGMENT_PRO: {
          if ("layout/fragment_pro_0".equals(tag)) {
            return new FragmentProBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pro is invalid. Received: " + tag);
        }
        case  FRAGMENT_PRO_ITEM: {
          if ("layout/fragment_pro_item_0".equals(tag)) {
            return new FragmentProItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pro_item is invalid. Received: " + tag);
        }
        case  FRAGMENT_PRO_SEARCH_ITEM: {
          if ("layout/fragment_pro_search_item_0".equals(tag)) {
            return new FragmentProSearchItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pro_search_item is invalid. Received: " + tag);
        }
        case  FRAGMENT_VIP_TITLE1: {
          if ("layout/fragment_vip_title1_0".equals(tag)) {
            return new FragmentVipTitle1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vip_title1 is invalid. Received: " + tag);
        }
        case  FRAGMENT_VIP_TITLE2: {
          if ("layout/fragment_vip_title2_0".equals(tag)) {
            return new FragmentVipTitle2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vip_title2 is invalid. Received: " + tag);
        }
        // Item layouts use the same rule. For example, a view tagged "layout/item_vip_title1_0"
        // and asked for with R.layout.item_vip_title1 gets an ItemVipTitle1BindingImpl.
        case  ITEM_VIP_TITLE1: {
          if ("layout/item_vip_title1_0".equals(tag)) {
            return new ItemVipTitle1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vip_title1 is invalid. Received: " + tag);
        }
        case  ITEM_VIP_TITLE2: {
          if ("layout/item_vip_title2_0".equals(tag)) {
            return new ItemVipTitle2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vip_title2 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOME_TITLE: {
          if ("layout/layout_home_title_0".equals(tag)) {
            return new LayoutHomeTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_home_title is invalid. Received: " + tag);
        }
        // Index 56 is the last case. Together with the cases above, it gives every value in
        // INTERNAL_LAYOUT_ID_LOOKUP exactly one branch.
        case  LAYOUT_SEARCH_HISTORY: {
          if ("layout/layout_search_history_0".equals(tag)) {
            return new LayoutSearchHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_search_history is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id has no local index, meaning the lookup returned 0. Known
    // layouts always return a binding or throw before this point.
    return null;
  }

  /**
   * The overload for layouts whose binding covers several root views. It uses the same layout-id
   * lookup and the same rule that a known layout's first root must be tagged.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup. This also means views[0] below is
    // never read from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read and checked; the tags of the other roots in the array
      // are not examined here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // Returned for empty input, for layout ids without a local index, and for tagged roots of
    // known layouts alike.
    return null;
  }

  /**
   * The reverse of the tag check in getDataBinder: it turns a root tag string back into its
   * R.layout id. It returns 0 both for a null tag and for any string that is not one of the 56
   * keys. For example, "activity_main_0" without the "layout/" prefix gives 0, while
   * "layout/activity_main_0" gives R.layout.activity_main.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered here, before the table is touched. InnerLayoutIdLookup is therefore
    // initialized only by a non-null lookup.
    if (tag == null) {
      return 0;
    }
    // The first access to sKeys initializes the holder class, which fills all 56 entries once.
    // Later calls reuse the same map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The value is unboxed only when a mapping exists, so a missing key gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name. Only id 0 is registered, and it gives "_all".
   * SparseArray.get returns null for every other id, and that null is passed back unchanged to the
   * caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns other mappers, which cover layouts this class does not know, the case in which
   * getDataBinder returns null. A new list and new mapper instances are created on each call. The
   * capacity of 3 matches the three adds. The first mapper comes from the androidx.databinding
   * base adapters library, and the other two come from the packages named in the code.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.zenvono.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * A holder class whose table is built the first time convertBrIdToString reads it, not when the
   * outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Keyed by binding variable id; its capacity of 1 matches the single entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only registered id.
      sKeys.put(0, "_all");
    }
  }

  /**
   * A holder for the tag-to-layout table used by getLayoutId, built lazily on first access. Each
   * key is the exact string that the getDataBinder case for the same layout accepts. So a tag that
   * maps to a layout here is the tag that layout's case requires.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are compared with String.equals after hashing, so a tag must match exactly, including
     * letter case and the "layout/" prefix.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(56);

    static {
      // Example: "layout/activity_about_0" maps to R.layout.activity_about. That layout's local
      // index is 1, so a view carrying this tag passes the ACTIVITY_ABOUT case.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_atten_0", R.layout.activity_atten);
      sKeys.put("layout/activity_auth_0", R.layout.activity_auth);
      sKeys.put("layout/activity_bank_0", R.layout.activity_bank);
      sKeys.put("layout/activity_bank_add_0", R.layout.activity_bank_add);
      sKeys.put("layout/activity_bank_del_0", R.layout.activity_bank_del);
      sKeys.put("layout/activity_business_0", R.layout.activity_business);
      sKeys.put("layout/activity_business_view_0", R.layout.activity_business_view);
      sKeys.put("layout/activity_invita_0", R.layout.activity_invita);
      sKeys.put("layout/activity_invoice_0", R.layout.activity_invoice);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_my_code_0", R.layout.activity_my_code);
      sKeys.put("layout/activity_news_0", R.layout.activity_news);
      sKeys.put("layout/activity_news_view_0", R.layout.activity_news_view);
      sKeys.put("layout/activity_nick_0", R.layout.activity_nick);
      sKeys.put("layout/activity_order_0", R.layout.activity_order);
      sKeys.put("layout/activity_order_create_0", R.layout.activity_order_create);
      sKeys.put("layout/activity_order_pay_0", R.layout.activity_order_pay);
      sKeys.put("layout/activity_order_view_0", R.layout.activity_order_view);
      sKeys.put("layout/activity_personal_0", R.layout.activity_personal);
      sKeys.put("layout/activity_personal_avatar_0", R.layout.activity_personal_avatar);
      sKeys.put("layout/activity_pro_view_0", R.layout.activity_pro_view);
      sKeys.put("layout/activity_pwd_0", R.layout.activity_pwd);
      sKeys.put("layout/activity_record_0", R.layout.activity_record);
      sKeys.put("layout/activity_record_view_0", R.layout.activity_record_view);
      sKeys.put("layout/activity_register_0", R.layout.activity_register);
      sKeys.put("layout/activity_release_0", R.layout.activity_release);
      sKeys.put("layout/activity_scan_code_0", R.layout.activity_scan_code);
      sKeys.put("layout/activity_search_0", R.layout.activity_search);
      sKeys.put("layout/activity_set_0", R.layout.activity_set);
      sKeys.put("layout/activity_sign_code_0", R.layout.activity_sign_code);
      sKeys.put("layout/activity_sign_success_0", R.layout.activity_sign_success);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_topic_view_0", R.layout.activity_topic_view);
      sKeys.put("layout/activity_vip_0", R.layout.activity_vip);
      sKeys.put("layout/activity_wallet_0", R.layout.activity_wallet);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout/activity_withdrawal_0", R.layout.activity_withdrawal);
      // The fragment keys begin here. Each one pairs with the put of the same R.layout id into
      // INTERNAL_LAYOUT_ID_LOOKUP and with the fragment case that expects this tag.
      sKeys.put("layout/fragment_business_search_item_0", R.layout.fragment_business_search_item);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_home_live_item_0", R.layout.fragment_home_live_item);
      sKeys.put("layout/fragment_home_new_0", R.layout.fragment_home_new);
      sKeys.put("layout/fragment_home_pro_item_0", R.layout.fragment_home_pro_item);
      sKeys.put("layout/fragment_live_0", R.layout.fragment_live);
      sKeys.put("layout/fragment_live_search_item_0", R.layout.fragment_live_search_item);
      sKeys.put("layout/fragment_my_0", R.layout.fragment_my);
      sKeys.put("layout/fragment_pro_0", R.layout.fragment_pro);
      sKeys.put("layout/fragment_pro_item_0", R.layout.fragment_pro_item);
      sKeys.put("layout/fragment_pro_search_item_0", R.layout.fragment_pro_search_item);
      sKeys.put("layout/fragment_vip_title1_0", R.layout.fragment_vip_title1);
      sKeys.put("layout/fragment_vip_title2_0", R.layout.fragment_vip_title2);
      sKeys.put("layout/item_vip_title1_0", R.layout.item_vip_title1);
      sKeys.put("layout/item_vip_title2_0", R.layout.item_vip_title2);
      sKeys.put("layout/layout_home_title_0", R.layout.layout_home_title);
      // This is the 56th key, one for each put into INTERNAL_LAYOUT_ID_LOOKUP. A layout present in
      // one table but not the other would resolve in one direction only: getLayoutId would give 0
      // for it, or getDataBinder would return null.
      sKeys.put("layout/layout_search_history_0", R.layout.layout_search_history);
    }
  }
}

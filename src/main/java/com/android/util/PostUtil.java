/*
 * Wraps each server call of the app in a static method that first checks its inputs on the calling
 * thread, then runs a new AsyncTask on AsyncTask.THREAD_POOL_EXECUTOR so that several calls can be
 * in flight at once. Every task takes the same path. onPreExecute calls listener.start() on the
 * main thread. doInBackground builds a parameter string of ampersand-prefixed name=value pairs and
 * hands it, with App.getInstance(), to a fresh Bll object's GetData. onPostExecute then reads
 * result.result.isSucceed to choose between success and fail. The login, registration, password
 * and profile calls also read or replace the shared App.getInstance().userBean and save an account
 * pair through PersistenceDataUtil, and getVerificationCode keeps its cooldown time in the static
 * validateTime. A null listener is accepted everywhere: the request still runs, but its outcome is
 * not reported.
 */
package com.android.util;

import android.os.AsyncTask;

import com.brasadex.m_rv.app.App;
import com.brasadex.xml.BllAbout;
import com.brasadex.xml.BllActivityCreateOrder;
import com.brasadex.xml.BllActivityDetail;
import com.brasadex.xml.BllActivityList;
import com.brasadex.xml.BllCampCreateOrder;
import com.brasadex.xml.BllCampDetail;
import com.brasadex.xml.BllCampList;
import com.brasadex.xml.BllCampSubcampList;
import com.brasadex.xml.BllCavaranCreateService;
import com.brasadex.xml.BllCityList;
import com.brasadex.xml.BllCommentAdd;
import com.brasadex.xml.BllCreateConvert;
import com.brasadex.xml.BllFavoriteAdd;
import com.brasadex.xml.BllFavoriteDellete;
import com.brasadex.xml.BllFavoriteList;
import com.brasadex.xml.BllFinanceBalance;
import com.brasadex.xml.BllFinanceBill;
import com.brasadex.xml.BllFinanceOrderList;
import com.brasadex.xml.BllFinancePaybybalance;
import com.brasadex.xml.BllFinanceRecharge;
import com.brasadex.xml.BllFinanceRechargePackage;
import com.brasadex.xml.BllFoodCreateOrder;
import com.brasadex.xml.BllFoodList;
import com.brasadex.xml.BllGetVerificationCode;
import com.brasadex.xml.BllHomeAdList;
import com.brasadex.xml.BllMallBrandList;
import com.brasadex.xml.BllMallCategory;
import com.brasadex.xml.BllMallList;
import com.brasadex.xml.BllOrderRefund;
import com.brasadex.xml.BllPingCreate;
import com.brasadex.xml.BllPlaymate;
import com.brasadex.xml.BllPlaymateCreate;
import com.brasadex.xml.BllPlaymateDelete;
import com.brasadex.xml.BllPlaymateDetail;
import com.brasadex.xml.BllPlaymateMyList;
import com.brasadex.xml.BllRentCreateOrder;
import com.brasadex.xml.BllRentDetail;
import com.brasadex.xml.BllRentList;
import com.brasadex.xml.BllResellCreate;
import com.brasadex.xml.BllResellDetail;
import com.brasadex.xml.BllResellList;
import com.brasadex.xml.BllSearchList;
import com.brasadex.xml.BllUserChangePassword;
import com.brasadex.xml.BllUserDeletePhoto;
import com.brasadex.xml.BllUserInfo;
import com.brasadex.xml.BllUserLogin;
import com.brasadex.xml.BllUserLoginThird;
import com.brasadex.xml.BllUserModify;
import com.brasadex.xml.BllUserRegister;
import com.brasadex.xml.BllUserRetrievePassword;
import com.brasadex.xml.BllUserUploadPhoto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * http连接封装类
 */
public class PostUtil {

    // 上次成功获取验证码的时间
    public static long validateTime = 0l;

    // ===========================================================
    // Methods
    // ===========================================================
    public static void getVerificationCode(final String phone_number, final PostListenr listener) {
        // The number is rejected before any task is created, so listener.start() is never called
        // for it, and CMessage shows a message asking for a correct mobile number. Lengths 6 to 11
        // pass: "123456" has 6 characters and passes, while "123456789012" has 12 and fails. The
        // length calls run only after Utils.isEmpty has reported the value non-empty, because ||
        // stops at its first true operand.
        if (Utils.isEmpty(phone_number) || phone_number.length() < 6 || phone_number.length() > 11) {
            CMessage.Show(App.getInstance(), "请输入正确的手机号码");
            return;
        }
        // Cooldown of 60 * 1000 ms counted from validateTime. At startup validateTime is 0, so the
        // difference is the whole current epoch time and the first call passes. If the last
        // success was handled at time t, a call at t + 30000 gives 30000 < 60000 and shows the
        // retry-in-a-minute message. A call at t + 60000 gives a difference equal to the limit and
        // goes ahead. Failed requests leave validateTime unchanged, so they start no cooldown.
        if (System.currentTimeMillis() - validateTime < 60 * 1000l) {
            CMessage.Show(App.getInstance(), "一分钟后重试");
            return;
        }

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other tasks
        // from this class instead of queuing behind them on AsyncTask's default serial executor.
        // Each call creates a new anonymous AsyncTask, because an AsyncTask instance can be
        // executed only once.
        new AsyncTask<Object, Object, BllGetVerificationCode>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before doInBackground, so callers can show
                // progress in start(). It fires only after every argument check above has passed.
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllGetVerificationCode doInBackground(Object... p) {
                // The parameter string is built as a series of pairs, each starting with an
                // ampersand, and handed whole to GetData. Here the only pair is the encoded
                // number, for example "&mobile_number=123456".
                StringBuffer params = new StringBuffer();
                params.append("&mobile_number=" + encode(phone_number));
                BllGetVerificationCode bll = new BllGetVerificationCode();
                // GetData runs on the worker thread with the application instance as its context
                // argument. The Bll object itself is the task's result whatever GetData does, so
                // onPostExecute always receives a non-null object to inspect.
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllGetVerificationCode result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    // Written on the main thread at the moment the successful response is handled,
                    // which starts the 60-second window checked at the top of the method. Because
                    // the write happens only when a response arrives, the check covers only
                    // requests that have already completed.
                    validateTime = System.currentTimeMillis();

                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes no inputs, so it has no pre-check, and GetData receives the empty string "" built from
     * the untouched StringBuffer.
     */
    public static void getCitys(final PostListenr listener) {
        new AsyncTask<Object, Object, BllCityList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCityList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                BllCityList bll = new BllCityList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCityList result) {
                super.onPostExecute(result);
                // Success depends only on result.result.isSucceed. The listener receives the whole
                // BllCityList, so the caller reads any parsed city data from that object after
                // casting it.
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks four fields in a fixed order and stops at the first bad one with that field's
     * message: mobile_number 6 to 11 characters, password_hash 4 to 14, verification_code 4 to 8,
     * and nickname 1 to 10. third_party_account and third_party_token are optional and are not
     * checked. On success the account is saved and the listener is told only if a user id is
     * present.
     */
    public static void register(final String mobile_number, final String password_hash, final String verification_code,
            final String nickname, final String third_party_account, final String third_party_token,
            final PostListenr listener) {

        if (Utils.isEmpty(mobile_number) || mobile_number.length() < 6 || mobile_number.length() > 11) {
            CMessage.Show(App.getInstance(), "请输入正确的手机号码");
            return;
        }
        // Password bounds traced: "abc" (3) fails, "abcd" (4) passes, and a 15-character value
        // fails. The same 4 to 14 rule is repeated in login, retrievePassword and both fields of
        // changePassword.
        if (Utils.isEmpty(password_hash) || password_hash.length() < 4 || password_hash.length() > 14) {
            CMessage.Show(App.getInstance(), "请输入正确的密码");
            return;
        }
        // Code bounds traced: "123" (3) fails, "1234" through "12345678" pass, and "123456789" (9)
        // fails.
        if (Utils.isEmpty(verification_code) || verification_code.length() < 4 || verification_code.length() > 8) {
            CMessage.Show(App.getInstance(), "请输入正确的验证码");
            return;
        }
        // String.length counts UTF-16 code units. A nickname of ten Chinese characters passes,
        // while a character outside the Basic Multilingual Plane counts twice toward the limit of
        // 10.
        if (Utils.isEmpty(nickname) || nickname.length() < 1 || nickname.length() > 10) {
            CMessage.Show(App.getInstance(), "请输入正确的昵称");
            return;
        }

        // The task is created only after all four checks pass, so listener.start() implies that
        // the inputs met these length rules.
        new AsyncTask<Object, Object, BllUserRegister>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserRegister doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // The phone number, password and code go through encode(), so characters such as
                // "&" or "+" in a password become percent escapes and cannot split the parameter
                // string.
                params.append("&mobile_number=" + encode(mobile_number));
                params.append("&password_hash=" + encode(password_hash));
                params.append("&verification_code=" + encode(verification_code));
                // The nickname is encoded inline rather than through encode(). If encoding threw
                // here, the whole &nickname pair would be dropped, whereas encode() would fall
                // back to the raw text. UTF-8 is a charset every Java platform must support, so
                // this catch does not run in practice.
                try {
                    params.append("&nickname=" + URLEncoder.encode(nickname, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Only the account decides whether the third-party pairs are sent. A non-empty
                // account with a null token still sends the token pair, and because encode(null)
                // returns null, concatenation writes it as "&third_party_token=null". An empty
                // account leaves out both pairs.
                if (!Utils.isEmpty(third_party_account)) {
                    params.append("&third_party_account=" + encode(third_party_account));
                    params.append("&third_party_token=" + encode(third_party_token));
                }
                BllUserRegister bll = new BllUserRegister();
                bll.GetData(App.getInstance(), params.toString());
                // Runs on the worker thread right after GetData returns. The account is saved only
                // if App's userBean exists and has a non-empty user_id at this point. A success
                // that leaves no user id saves nothing.
                if (bll.result.isSucceed) {
                    // 登录成功，记录账号
                    if (App.getInstance().userBean != null
                            && !Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        // The number the user typed is copied into the shared userBean here, on
                        // the worker thread, before onPostExecute runs on the main thread.
                        App.getInstance().userBean.phone_number = mobile_number;
                        // Stores the pair as {mobile number, password_hash} in that order.
                        // changePassword later writes the same two-element layout with the new
                        // hash in the second slot.
                        PersistenceDataUtil.setAccountNumber(App.getInstance(), new String[] {mobile_number,
                                password_hash});
                    }
                }
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserRegister result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    // 登录成功，记录账号，判断账号是否正确
                    if (App.getInstance().userBean == null
                            || Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        // Returning here means a success without a user id reaches neither success
                        // nor fail. A caller that started a progress display in start() gets no
                        // closing callback in that case.
                        return;
                    }
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        // Only this method passes its Bll object to fail. Every other method calls
                        // fail() with no arguments, so a listener shared across calls receives an
                        // empty varargs array from them.
                        listener.fail(result);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same number (6 to 11) and password (4 to 14) checks as register, with the same
     * messages. It then does the same post-login bookkeeping: the account is saved on the worker
     * thread only if a user id is present, and the listener hears of success only under that same
     * condition.
     */
    public static void login(final String mobile_number, final String password_hash, final PostListenr listener) {
        if (Utils.isEmpty(mobile_number) || mobile_number.length() < 6 || mobile_number.length() > 11) {
            CMessage.Show(App.getInstance(), "请输入正确的手机号码");
            return;
        }
        if (Utils.isEmpty(password_hash) || password_hash.length() < 4 || password_hash.length() > 14) {
            CMessage.Show(App.getInstance(), "请输入正确的密码");
            return;
        }
        // BllUserLogin
        new AsyncTask<Object, Object, BllUserLogin>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserLogin doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // Both credentials are encoded through encode(), and number comes before password
                // in the string, for example "&mobile_number=123456&password_hash=abcd".
                params.append("&mobile_number=" + encode(mobile_number));
                params.append("&password_hash=" + encode(password_hash));
                BllUserLogin bll = new BllUserLogin();
                bll.GetData(App.getInstance(), params.toString());
                // The user-id test is made after GetData, so it sees App's userBean as it stands
                // once the request has finished, not as it was when login was called.
                if (bll.result.isSucceed) {
                    // 登录成功，记录账号
                    if (App.getInstance().userBean != null
                            && !Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        App.getInstance().userBean.phone_number = mobile_number;
                        PersistenceDataUtil.setAccountNumber(App.getInstance(), new String[] {mobile_number,
                                password_hash});
                    }
                }
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserLogin result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    // 登录成功，记录账号，判断账号是否正确
                    if (App.getInstance().userBean == null
                            || Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        // Same silent return as in register: a reported success with no user id
                        // gives the listener no callback at all.
                        return;
                    }
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        // Unlike register, this failure path passes no details, so a listener
                        // cannot reach the BllUserLogin object when the login fails.
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Has no input checks, so empty or null account and token values go straight into the request.
     * On success with a user id it saves {third_party_account, third_party_token} through the same
     * two-element setAccountNumber call that phone logins use.
     */
    public static void loginThird(final String third_party_account, final String third_party_token,
            final PostListenr listener) {
        new AsyncTask<Object, Object, BllUserLoginThird>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserLoginThird doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // Both third-party values go through encode(). A null value is written as the text
                // "null", because encode() returns null and concatenation prints it.
                params.append("&third_party_account=" + encode(third_party_account));
                params.append("&third_party_token=" + encode(third_party_token));
                BllUserLoginThird bll = new BllUserLoginThird();
                bll.GetData(App.getInstance(), params.toString());
                if (bll.result.isSucceed) {
                    // 登录成功，记录账号
                    if (App.getInstance().userBean != null
                            && !Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        // Unlike login, this branch leaves userBean.phone_number untouched, so it
                        // keeps whatever value it had before.
                        PersistenceDataUtil.setAccountNumber(App.getInstance(), new String[] {
                                third_party_account, third_party_token});
                    }
                }
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserLoginThird result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    // 登录成功，记录账号，判断账号是否正确
                    if (App.getInstance().userBean == null
                            || Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        // As in login, a success without a user id ends here with no listener
                        // callback.
                        return;
                    }
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Applies the same three checks as register, in the same order and with the same messages, to
     * number, new password and code. It sends no nickname or third-party fields and changes
     * neither userBean nor the stored account.
     */
    public static void retrievePassword(final String mobile_number, final String password_hash, final String verification_code,
            final PostListenr listener) {
        if (Utils.isEmpty(mobile_number) || mobile_number.length() < 6 || mobile_number.length() > 11) {
            CMessage.Show(App.getInstance(), "请输入正确的手机号码");
            return;
        }
        if (Utils.isEmpty(password_hash) || password_hash.length() < 4 || password_hash.length() > 14) {
            CMessage.Show(App.getInstance(), "请输入正确的密码");
            return;
        }
        if (Utils.isEmpty(verification_code) || verification_code.length() < 4 || verification_code.length() > 8) {
            CMessage.Show(App.getInstance(), "请输入正确的验证码");
            return;
        }

        new AsyncTask<Object, Object, BllUserRetrievePassword>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserRetrievePassword doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&mobile_number=" + encode(mobile_number));
                params.append("&password_hash=" + encode(password_hash));
                // Three encoded pairs in a fixed order, for example
                // "&mobile_number=123456&password_hash=abcd&verification_code=1234".
                params.append("&verification_code=" + encode(verification_code));
                BllUserRetrievePassword bll = new BllUserRetrievePassword();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserRetrievePassword result) {
                super.onPostExecute(result);
                // Nothing is stored locally on success, so the saved account pair still holds
                // whatever an earlier login or register wrote.
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the new password first and then the current one, each against 4 to 14 characters.
     * When both are bad, only the new-password message is shown, because the first failing check
     * returns.
     */
    public static void changePassword(final String new_password_hash, final String password_hash, final PostListenr listener) {
        if (Utils.isEmpty(new_password_hash) || new_password_hash.length() < 4 || new_password_hash.length() > 14) {
            CMessage.Show(App.getInstance(), "请输入正确的新密码");
            return;
        }
        if (Utils.isEmpty(password_hash) || password_hash.length() < 4 || password_hash.length() > 14) {
            CMessage.Show(App.getInstance(), "请输入正确的密码");
            return;
        }

        new AsyncTask<Object, Object, BllUserChangePassword>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserChangePassword doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // Both values are encoded, with the new one first, under the names
                // new_password_hash and password_hash.
                params.append("&new_password_hash=" + encode(new_password_hash));
                params.append("&password_hash=" + encode(password_hash));
                BllUserChangePassword bll = new BllUserChangePassword();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserChangePassword result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    // 修改密码，记录新账号
                    PersistenceDataUtil.setAccountNumber(App.getInstance(), new String[] {
                            App.getInstance().userBean.phone_number, new_password_hash});
                    // The saved account is rewritten on the main thread before success is
                    // reported. It pairs the new hash with userBean.phone_number as it stands now,
                    // which login and register fill in but loginThird does not.
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Refreshes the signed-in user's profile. It returns at once, with no message and no listener
     * callback, when userBean.user_id is empty. The check reads App's userBean directly, so it
     * needs that object to exist.
     */
    public static void getInfo(final PostListenr listener) {
        if (Utils.isEmpty(App.getInstance().userBean.user_id)) {
            return;
        }

        new AsyncTask<Object, Object, BllUserInfo>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserInfo doInBackground(Object... p) {
                // No pairs are added, so GetData receives "". Which user is returned is decided
                // outside this class.
                StringBuffer params = new StringBuffer();
                BllUserInfo bll = new BllUserInfo();
                bll.GetData(App.getInstance(), params.toString());
                if (bll.result.isSucceed) {
                    // 获取用户信息，刷新用户信息
                    if (App.getInstance().userBean == null
                            || Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        // The same bll is returned on both paths. This early return only skips
                        // replacing userBean when no user is signed in at this moment.
                        return bll;
                    }
                    // Replaces the shared userBean reference with bll.bean on the worker thread.
                    // Values that were set only on the old object, such as phone_number from
                    // login, are kept only if bll.bean carries them too.
                    App.getInstance().userBean = bll.bean;
                }
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserInfo result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    // Checked again on the main thread after the possible replacement. It also
                    // catches a new bean whose user_id is empty, and in that case the listener
                    // gets no callback.
                    if (App.getInstance().userBean == null
                            || Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        return;
                    }
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Overload for looking up a profile by id. The id is appended unencoded, and unlike the
     * no-argument version it never touches App's userBean, so the result only reaches the
     * listener.
     */
    public static void getInfo(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllUserInfo>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserInfo doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // The id is appended raw, so it must not contain "&" or "=", or it would add or
                // split pairs in the parameter string.
                params.append("&id=" + id);
                BllUserInfo bll = new BllUserInfo();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserInfo result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same 1 to 10 nickname rule and message as register. No task starts when the check
     * fails.
     */
    public static void setInfo(final String nickname, final PostListenr listener) {
        if (Utils.isEmpty(nickname) || nickname.length() < 1 || nickname.length() > 10) {
            CMessage.Show(App.getInstance(), "请输入正确的昵称");
            return;
        }
        new AsyncTask<Object, Object, BllUserModify>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserModify doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                try {
                    // If this encoding threw, the pair would be omitted and GetData would receive
                    // an empty string.
                    params.append("&nickname=" + URLEncoder.encode(nickname, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BllUserModify bll = new BllUserModify();
                bll.GetData(App.getInstance(), params.toString());
                // The cached nickname changes only after the server reports success, so a failed
                // change leaves the local name as it was. The write happens on the worker thread
                // and dereferences userBean.
                if (bll.result.isSucceed) {
                    App.getInstance().userBean.nickname = nickname;
                }
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserModify result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends type and file exactly as given, with no encoding and no checks. A file value
     * containing spaces, "&" or non-ASCII characters reaches GetData unescaped.
     */
    public static void uploadPhoto(final String type, final String file, final PostListenr listener) {
        new AsyncTask<Object, Object, BllUserUploadPhoto>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserUploadPhoto doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // type is written before file, for example "&type=1&file=a.jpg".
                params.append("&type=" + type);
                params.append("&file=" + file);
                BllUserUploadPhoto bll = new BllUserUploadPhoto();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserUploadPhoto result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * city_id is appended raw. Passing null produces the pair "&city_id=null", because string
     * concatenation writes null as text.
     */
    public static void campList(final String city_id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllCampList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCampList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&city_id=" + city_id);
                BllCampList bll = new BllCampList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCampList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one camp by its id. The id is appended unencoded and success hands the BllCampDetail
     * to the listener.
     */
    public static void campDetail(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllCampDetail>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCampDetail doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllCampDetail bll = new BllCampDetail();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCampDetail result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the camp id and then the period, both raw. Nothing here checks or converts the
     * period's format, so it reaches GetData as the caller supplied it.
     */
    public static void campSubcampList(final String id, final String period, final PostListenr listener) {
        new AsyncTask<Object, Object, BllCampSubcampList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCampSubcampList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                params.append("&period=" + period);
                BllCampSubcampList bll = new BllCampSubcampList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCampSubcampList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds an order request from three raw values: camp id, subcamp id and period. There is no
     * validation, so an empty value is sent as an empty pair such as "&subcamp_id=".
     */
    public static void campCreateOrder(final String id, final String subcamp_id, final String period, final PostListenr listener) {
        new AsyncTask<Object, Object, BllCampCreateOrder>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCampCreateOrder doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // Pairs appear in the same order as the method's parameters: id, subcamp_id,
                // period.
                params.append("&id=" + id);
                params.append("&subcamp_id=" + subcamp_id);
                params.append("&period=" + period);
                BllCampCreateOrder bll = new BllCampCreateOrder();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCampCreateOrder result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pairs go in the order city_id, then type, both raw. There is no pre-check, so start() always
     * fires.
     */
    public static void playmateList(final String city_id, final String type, final PostListenr listener) {
        new AsyncTask<Object, Object, BllPlaymate>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllPlaymate doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&city_id=" + city_id);
                params.append("&type=" + type);
                BllPlaymate bll = new BllPlaymate();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllPlaymate result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one playmate entry by its raw id and forwards the BllPlaymateDetail on success.
     */
    public static void playmateDetail(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllPlaymateDetail>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllPlaymateDetail doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllPlaymateDetail bll = new BllPlaymateDetail();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllPlaymateDetail result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only title and content are URL-encoded. type, period, photo_id and city_id are appended raw.
     * No field is checked before the task starts.
     */
    public static void playmateCreate(final String type, final String title, final String content, final String period,
            final String photo_id, final String city_id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllPlaymateCreate>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllPlaymateCreate doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&type=" + type);
                try {
                    // Title and content share one try block. If encoding the title threw, the
                    // content pair would be skipped as well, leaving neither in the request.
                    params.append("&title=" + URLEncoder.encode(title, "utf-8"));
                    params.append("&content=" + URLEncoder.encode(content, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.append("&period=" + period);
                // The raw pairs after the encoded text keep the order period, photo_id, city_id.
                params.append("&photo_id=" + photo_id);
                params.append("&city_id=" + city_id);
                BllPlaymateCreate bll = new BllPlaymateCreate();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllPlaymateCreate result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists resell entries for one raw type value. It has no pre-check and no local side effects.
     */
    public static void resellList(final String type, final PostListenr listener) {
        new AsyncTask<Object, Object, BllResellList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllResellList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&type=" + type);
                BllResellList bll = new BllResellList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllResellList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one resell entry by its raw id.
     */
    public static void resellDetail(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllResellDetail>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllResellDetail doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllResellDetail bll = new BllResellDetail();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllResellDetail result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks five fields for emptiness in the order title, content, period, price, photo_id and
     * stops at the first empty one with its own message. type is not checked. Example: title
     * "tent" with empty content shows the message that the description is empty, and no task runs,
     * so start() is never called.
     */
    public static void resellCreate(final String title, final String content, final String period, final String type,
            final String price, final String photo_id, final PostListenr listener) {
        if (Utils.isEmpty(title)) {
            CMessage.Show(App.getInstance(), "名称不能为空");
            return;
        }
        if (Utils.isEmpty(content)) {
            CMessage.Show(App.getInstance(), "描述不能为空");
            return;
        }
        if (Utils.isEmpty(period)) {
            CMessage.Show(App.getInstance(), "日期不能为空");
            return;
        }
        if (Utils.isEmpty(price)) {
            CMessage.Show(App.getInstance(), "价格不能为空");
            return;
        }
        if (Utils.isEmpty(photo_id)) {
            CMessage.Show(App.getInstance(), "图片不能为空");
            return;
        }
        new AsyncTask<Object, Object, BllResellCreate>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllResellCreate doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                try {
                    // Free-text title and content are encoded inline, and both pairs are lost
                    // together if encoding fails.
                    params.append("&title=" + URLEncoder.encode(title, "utf-8"));
                    params.append("&content=" + URLEncoder.encode(content, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // period and price go through encode(), while type and photo_id are appended raw.
                // The final order is title, content, period, type, price, photo_id.
                params.append("&period=" + encode(period));
                params.append("&type=" + type);
                params.append("&price=" + encode(price));
                params.append("&photo_id=" + photo_id);
                BllResellCreate bll = new BllResellCreate();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllResellCreate result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same shape as playmateList: city_id first, then type, both raw.
     */
    public static void rentList(final String city_id, final String type, final PostListenr listener) {
        new AsyncTask<Object, Object, BllRentList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllRentList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&city_id=" + city_id);
                params.append("&type=" + type);
                BllRentList bll = new BllRentList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllRentList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one rental item by its id.
     */
    public static void rentDetail(final String id, final String type, final PostListenr listener) {
        new AsyncTask<Object, Object, BllRentDetail>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllRentDetail doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllRentDetail bll = new BllRentDetail();
                // type is not written into the parameter string. It is passed to GetData as a
                // third argument instead, unlike the two-argument GetData calls elsewhere in this
                // class.
                bll.GetData(App.getInstance(), params.toString(), type);
                return bll;
            }

            @Override
            protected void onPostExecute(BllRentDetail result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same split as rentDetail: id and period go into the string, and type goes to GetData as a
     * separate argument.
     */
    public static void rentCreateOrder(final String id, final String type, final String period, final PostListenr listener) {
        new AsyncTask<Object, Object, BllRentCreateOrder>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllRentCreateOrder doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // Only two pairs are written, id then period. type travels only through the third
                // GetData argument on the next lines.
                params.append("&id=" + id);
                params.append("&period=" + period);
                BllRentCreateOrder bll = new BllRentCreateOrder();
                bll.GetData(App.getInstance(), params.toString(), type);
                return bll;
            }

            @Override
            protected void onPostExecute(BllRentCreateOrder result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists food for one camp. camp_id is sent raw, so a null writes "&camp_id=null".
     */
    public static void foodList(final String camp_id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllFoodList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFoodList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&camp_id=" + camp_id);
                BllFoodList bll = new BllFoodList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFoodList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * foods is sent as a single raw value. Any structure inside it is built by the caller and must
     * avoid "&" and "=" to stay one pair.
     */
    public static void foodCreateOrder(final String foods, final PostListenr listener) {
        new AsyncTask<Object, Object, BllFoodCreateOrder>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFoodCreateOrder doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&foods=" + foods);
                BllFoodCreateOrder bll = new BllFoodCreateOrder();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFoodCreateOrder result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The pair order here is type first, then city_id, the reverse of playmateList and rentList.
     * Both values are raw.
     */
    public static void activityList(final String type, final String city_id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllActivityList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllActivityList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&type=" + type);
                params.append("&city_id=" + city_id);
                BllActivityList bll = new BllActivityList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllActivityList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one activity by its raw id and forwards the BllActivityDetail on success.
     */
    public static void activityDetail(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllActivityDetail>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllActivityDetail doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllActivityDetail bll = new BllActivityDetail();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllActivityDetail result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates an activity order from a single raw id. There is no pre-check, so an empty id is
     * sent as "&id=".
     */
    public static void activityCreateOrder(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllActivityCreateOrder>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllActivityCreateOrder doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllActivityCreateOrder bll = new BllActivityCreateOrder();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllActivityCreateOrder result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends an order id and then a channel, both raw. On success the BllPingCreate object goes to
     * the listener unchanged for the caller's next step.
     */
    public static void pingCreate(final String order_id, final String channel, final PostListenr listener) {
        new AsyncTask<Object, Object, BllPingCreate>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllPingCreate doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&order_id=" + order_id);
                params.append("&channel=" + channel);
                BllPingCreate bll = new BllPingCreate();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllPingCreate result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * No inputs and no pairs, so GetData receives the empty string.
     */
    public static void mallCategory(final PostListenr listener) {
        new AsyncTask<Object, Object, BllMallCategory>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllMallCategory doInBackground(Object... p) {
                // The empty StringBuffer is still created and converted, so GetData always gets a
                // non-null string, here "".
                StringBuffer params = new StringBuffer();
                BllMallCategory bll = new BllMallCategory();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllMallCategory result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only keyword goes through encode(). brand_id, category_id and sort are raw. A null keyword
     * comes back from encode() as null and is written as "&keyword=null", while an empty string
     * gives "&keyword=".
     */
    public static void mallList(final String brand_id, final String category_id, final String sort,
            final String keyword, final PostListenr listener) {
        new AsyncTask<Object, Object, BllMallList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllMallList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                // Pairs are appended as brand_id, category_id, keyword, sort, which differs from
                // the method's parameter order, where sort comes before keyword.
                params.append("&brand_id=" + brand_id);
                params.append("&category_id=" + category_id);
                params.append("&keyword=" + encode(keyword));
                params.append("&sort=" + sort);
                BllMallList bll = new BllMallList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllMallList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the brand list with an empty parameter string and forwards the BllMallBrandList on
     * success.
     */
    public static void mallBrandList(final PostListenr listener) {
        new AsyncTask<Object, Object, BllMallBrandList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllMallBrandList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                BllMallBrandList bll = new BllMallBrandList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllMallBrandList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches recharge packages with no parameters. Its result's ids are what financeRecharge
     * takes.
     */
    public static void financeRechargePackage(final PostListenr listener) {
        new AsyncTask<Object, Object, BllFinanceRechargePackage>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFinanceRechargePackage doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                BllFinanceRechargePackage bll = new BllFinanceRechargePackage();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFinanceRechargePackage result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends one raw id and forwards the BllFinanceRecharge unchanged on success. No balance or
     * user state is updated here.
     */
    public static void financeRecharge(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllFinanceRecharge>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFinanceRecharge doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllFinanceRecharge bll = new BllFinanceRecharge();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFinanceRecharge result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pays an order from the balance using one raw order_id. The local userBean is not updated
     * afterwards, so a displayed balance changes only if the caller refreshes it.
     */
    public static void financePaybybalance(final String order_id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllFinancePaybybalance>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFinancePaybybalance doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&order_id=" + order_id);
                BllFinancePaybybalance bll = new BllFinancePaybybalance();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFinancePaybybalance result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches home-page ads with an empty parameter string.
     */
    public static void homeAdList(final PostListenr listener) {
        new AsyncTask<Object, Object, BllHomeAdList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllHomeAdList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                BllHomeAdList bll = new BllHomeAdList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllHomeAdList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the balance with no parameters. The value stays inside the returned
     * BllFinanceBalance, and nothing here caches it.
     */
    public static void financeBalance(final PostListenr listener) {
        new AsyncTask<Object, Object, BllFinanceBalance>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFinanceBalance doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                BllFinanceBalance bll = new BllFinanceBalance();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFinanceBalance result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Mixes raw and encoded values: city_id and type are raw, place and cavaran are URL-encoded,
     * and date is written as a decimal long.
     */
    public static void cavaranCreateService(final String city_id, final String place, final String type, final String cavaran,
            final long date, final PostListenr listener) {
        new AsyncTask<Object, Object, BllCavaranCreateService>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCavaranCreateService doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&city_id=" + city_id);
                params.append("&type=" + type);
                // date is optional. A value of 0 or below leaves the date pair out entirely, while
                // a positive value is written in decimal, for example 1500 gives "&date=1500".
                if (date > 0l) {
                    params.append("&date=" + date);
                }
                try {
                    // place and cavaran come after the optional date, so the pair order is
                    // city_id, type, date when present, place, cavaran. They share one try block,
                    // so a failure on place would drop both.
                    params.append("&place=" + URLEncoder.encode(place, "utf-8"));
                    params.append("&cavaran=" + URLEncoder.encode(cavaran, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BllCavaranCreateService bll = new BllCavaranCreateService();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCavaranCreateService result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * photo_id is raw. contact_info and content are encoded in one try block, so an encoding
     * failure on contact_info would drop both text pairs and leave only photo_id.
     */
    public static void createConvert(final String photo_id, final String contact_info, final String content,
            final PostListenr listener) {
        new AsyncTask<Object, Object, BllCreateConvert>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCreateConvert doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&photo_id=" + photo_id);
                try {
                    params.append("&contact_info=" + URLEncoder.encode(contact_info, "utf-8"));
                    params.append("&content=" + URLEncoder.encode(content, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BllCreateConvert bll = new BllCreateConvert();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCreateConvert result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches bills for one raw type value. It has no pre-check and no local state change.
     */
    public static void financeBill(final String type, final PostListenr listener) {
        new AsyncTask<Object, Object, BllFinanceBill>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFinanceBill doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&type=" + type);
                BllFinanceBill bll = new BllFinanceBill();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFinanceBill result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the favorites list with an empty parameter string. Entries are added and removed
     * through favoriteAdd and favoriteDellete.
     */
    public static void favoriteList(final PostListenr listener) {
        new AsyncTask<Object, Object, BllFavoriteList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFavoriteList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                BllFavoriteList bll = new BllFavoriteList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFavoriteList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same shape as financeBill: a single raw type pair.
     */
    public static void financeOrderList(final String type, final PostListenr listener) {
        new AsyncTask<Object, Object, BllFinanceOrderList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFinanceOrderList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&type=" + type);
                BllFinanceOrderList bll = new BllFinanceOrderList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFinanceOrderList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests a refund for one raw order id. Like every other method except register, the failure
     * path passes no result to the listener.
     */
    public static void orderRefund(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllOrderRefund>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllOrderRefund doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllOrderRefund bll = new BllOrderRefund();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllOrderRefund result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * favorite is optional. When Utils.isEmpty reports it empty the pair is left out, otherwise it
     * is sent raw after type, for example "&type=1&favorite=1".
     */
    public static void playmateMyList(final String type, final String favorite, final PostListenr listener) {
        new AsyncTask<Object, Object, BllPlaymateMyList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllPlaymateMyList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&type=" + type);
                if (!Utils.isEmpty(favorite)) {
                    params.append("&favorite=" + favorite);
                }
                BllPlaymateMyList bll = new BllPlaymateMyList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllPlaymateMyList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * keyword is encoded inline. If encoding threw, the request would carry no parameters at all,
     * and GetData would get "".
     */
    public static void searchList(final String keyword, final PostListenr listener) {
        new AsyncTask<Object, Object, BllSearchList>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllSearchList doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                try {
                    params.append("&keyword=" + URLEncoder.encode(keyword, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BllSearchList bll = new BllSearchList();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllSearchList result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns silently, with no message and no listener callback, when either id or type is empty,
     * so the caller hears nothing in that case. Otherwise id and type are sent raw, in that order.
     */
    public static void favoriteAdd(final String id, final String type, final PostListenr listener) {
        if (Utils.isEmpty(id) || Utils.isEmpty(type)) {
            return;
        }

        new AsyncTask<Object, Object, BllFavoriteAdd>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFavoriteAdd doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                params.append("&type=" + type);
                BllFavoriteAdd bll = new BllFavoriteAdd();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFavoriteAdd result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same guard and the same id, type pair as favoriteAdd. Only the Bll class differs.
     */
    public static void favoriteDellete(final String id, final String type, final PostListenr listener) {
        if (Utils.isEmpty(id) || Utils.isEmpty(type)) {
            return;
        }

        new AsyncTask<Object, Object, BllFavoriteDellete>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllFavoriteDellete doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                params.append("&type=" + type);
                BllFavoriteDellete bll = new BllFavoriteDellete();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllFavoriteDellete result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * id and type are raw and content is encoded. Unlike the favorite calls there is no guard, so
     * empty ids and an empty comment are sent as they are.
     */
    public static void commentAdd(final String id, final String type, final String content, final PostListenr listener) {
        new AsyncTask<Object, Object, BllCommentAdd>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllCommentAdd doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                params.append("&type=" + type);
                try {
                    // A null content would reach URLEncoder.encode directly here, without the null
                    // pass-through that encode() provides.
                    params.append("&content=" + URLEncoder.encode(content, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BllCommentAdd bll = new BllCommentAdd();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllCommentAdd result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes one photo by its raw id. userBean is not changed, so any locally held photo list
     * stays as it was until it is fetched again.
     */
    public static void userDeletePhoto(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllUserDeletePhoto>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllUserDeletePhoto doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllUserDeletePhoto bll = new BllUserDeletePhoto();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllUserDeletePhoto result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes one playmate entry by its raw id and forwards the BllPlaymateDelete on success.
     */
    public static void playmateDelete(final String id, final PostListenr listener) {
        new AsyncTask<Object, Object, BllPlaymateDelete>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllPlaymateDelete doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&id=" + id);
                BllPlaymateDelete bll = new BllPlaymateDelete();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllPlaymateDelete result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends one raw key pair and forwards the BllAbout on success. Keys with "&" or "=" would
     * break the pair.
     */
    public static void configAbout(final String key, final PostListenr listener) {
        new AsyncTask<Object, Object, BllAbout>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            protected BllAbout doInBackground(Object... p) {
                StringBuffer params = new StringBuffer();
                params.append("&key=" + key);
                BllAbout bll = new BllAbout();
                bll.GetData(App.getInstance(), params.toString());
                return bll;
            }

            @Override
            protected void onPostExecute(BllAbout result) {
                super.onPostExecute(result);
                if (result.result.isSucceed) {
                    if (listener != null) {
                        listener.success(result);
                    }
                } else {
                    if (listener != null) {
                        listener.fail();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared encoder for fields that may hold arbitrary text. null is returned unchanged, so
     * concatenating the result writes the text "null". URLEncoder uses form encoding, so a space
     * becomes "+", "&" becomes "%26" and "=" becomes "%3D". If UTF-8 were unsupported, the raw
     * value would be returned and the pair would still be sent.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    public interface PostListenr {

        /**
         * Called on the main thread from onPreExecute, and only after the calling method's own
         * checks have passed.
         */
        public void start();

        /**
         * Receives the Bll object built for the request, typed as Object, so implementations cast
         * it to the class the calling method uses, such as BllCampList for campList.
         */
        public void success(Object result);

        /**
         * Called with no arguments by every method except register, which passes its
         * BllUserRegister, so implementations must accept an empty array.
         */
        public void fail(Object... fails);
    }
}

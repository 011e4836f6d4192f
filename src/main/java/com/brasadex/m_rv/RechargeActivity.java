/*
 * Builds one row for each recharge package in App.getInstance().financeRechargePackageBeans and
 * lets a logged-in user create an order for it. onCreate first draws whatever packages are cached.
 * If the cache is empty it requests them with PostUtil.financeRechargePackage, and the success
 * handler ignores its result and draws again from the App list. A row's button creates an order
 * through PostUtil.financeRecharge and opens MPaymentActivity with the order id and amounts.
 * Without a user_id the user is sent to LoginActivity instead. The support row shows the service
 * phone and, after confirmation, places a call.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.FinanceRechargePackageBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllFinanceRecharge;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {
	TextView text01, text02;
	EditText ed01, ed02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		((TextView) findViewById(R.id.title)).setText("充值");
		TextView text01 = (TextView) findViewById(R.id.text01); // 客服
		text01.setText("客服 " + UriConfig.Service_phone);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.layout).setOnClickListener(onClickListener);
		// Draws cached packages first, so a non-empty cache shows rows at once and skips the
		// request below.
		InitDate();
		if(Utils.isEmpty(App.getInstance().financeRechargePackageBeans)){
			PostUtil.financeRechargePackage(new PostUtil.PostListenr() {

				@Override
				public void success(Object obj) {
					if(isFinishing())
						return;
					InitDate();
				}
				
				@Override
				public void start() {
				}
				
				@Override
				public void fail(Object... obj) {
				}
			});
		}
	}

	private void InitDate() {
		LinearLayout layout_content = (LinearLayout) findViewById(R.id.layout_content);
		// Clearing first lets this run a second time after the fetch without duplicating rows.
		layout_content.removeAllViews();
		for (final FinanceRechargePackageBean bean : App.getInstance().financeRechargePackageBeans) {
			View item = LayoutInflater.from(this).inflate(R.layout.item_recharge, null);
			layout_content.addView(item);
			TextView text_01 = (TextView) item.findViewById(R.id.text_01);
			TextView text_02 = (TextView) item.findViewById(R.id.text_02);
			TextView text_03 = (TextView) item.findViewById(R.id.text_03);
			text_01.setText("充值" + bean.price + "元");
			// The bonus is amount minus price. For example, price 100 and amount 120 shows
			// "赠送20元".
			text_02.setText("赠送" + (bean.amount - bean.price) + "元");
			
			text_03.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty user_id means no one is logged in, so the user is sent to log in
					// instead of creating an order.
					if(Utils.isEmpty(App.getInstance().userBean.user_id)){
						CMessage.Show(RechargeActivity.this, "您需要先登录");
						Intent intent = new Intent(RechargeActivity.this, LoginActivity.class);
						startActivity(intent);
					}else{
						PostUtil.financeRecharge(bean.id, new PostUtil.PostListenr() {
						
							@Override
							public void success(Object obj) {
								// The waiting dialog from start() is dismissed before navigating
								// to payment.
								waittingDialog.dismiss();
								BllFinanceRecharge bll=(BllFinanceRecharge)obj;
								Intent intent = new Intent(RechargeActivity.this, MPaymentActivity.class);
								intent.putExtra("id", bll.id);
								// deposit is the package price turned into a string, and describe
								// is the amount with "元" appended.
								intent.putExtra("deposit", bean.price+"");
								intent.putExtra("type_name", "充值");
								intent.putExtra("describe", bean.amount+"元");
								startActivity(intent);
							}
						
							@Override
							public void start() {
								waittingDialog.setMessage("正在创建订单");
								waittingDialog.show();
							}
						
							@Override
							public void fail(Object... obj) {
								waittingDialog.dismiss();
								CMessage.Show(RechargeActivity.this, "创建订单失败");
							}
						});
					}
				}
			});
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.layout: { // 客服 拨打电话
				new MaterialDialog.Builder(RechargeActivity.this).title("客服电话").content("确定要拨打 " + UriConfig.Service_phone + " 吗？").positiveText("确定").negativeText("取消")
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								super.onPositive(dialog);
								// ACTION_CALL places the call directly. The dialog above is where
								// the user confirms it.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UriConfig.Service_phone));
								startActivity(intent);
							}
						}).show();
			}
				break;
			default:
				break;
			}
		}
	};
}

/*
 * Shows an order passed in through intent extras and pays it either from the account balance or
 * through a Ping++ charge. Without a logged-in user it opens LoginActivity and closes at once. The
 * user picks a method with show(), which records it in channel. The confirm button then calls
 * PostUtil.financePaybybalance for "balance" or PostUtil.pingCreate for other channels, and the
 * returned charge is handed to Pingpp.createPayment. A successful payment on either path finishes
 * this screen and opens PayResultActivity with DATA true and a success message; the Ping++ outcome
 * arrives through onActivityResult.
 */
package com.brasadex.m_rv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.m_rv.app.App;
import com.brasadex.xml.BllFinanceBalance;
import com.brasadex.xml.BllFinancePaybybalance;
import com.brasadex.xml.BllPingCreate;
import com.pingplusplus.android.Pingpp;

public class MPaymentActivity extends BaseActivity
{
	/**
	 * Order id, amount, type label and description come from the extras. channel stays null until
	 * show() sets it.
	 */
	String id,deposit,type_name,describe,channel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		if(Utils.isEmpty(App.getInstance().userBean.user_id))
		{
			CMessage.Show(MPaymentActivity.this, "您需要先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			// Returning here stops the rest of onCreate, which would otherwise read extras and
			// bind views for a screen that is already closing.
			return;
		}
		
		TextView title_text = (TextView)findViewById(R.id.title);
		title_text.setText("支付订单");
		
		id = getIntent().getStringExtra("id");
		deposit = getIntent().getStringExtra("deposit");
		type_name = getIntent().getStringExtra("type_name");
		describe = getIntent().getStringExtra("describe");

		final TextView text_01 = (TextView)findViewById(R.id.text_01);
		final TextView text_02 = (TextView)findViewById(R.id.text_02);
		final TextView text_03 = (TextView)findViewById(R.id.text_03);
		final TextView text_04 = (TextView)findViewById(R.id.text_04);
		final TextView text_ok = (TextView)findViewById(R.id.text_ok);
		
		text_01.setText(deposit+"元");
		text_02.setText(type_name);
		text_03.setText(describe);
		text_ok.setText("确认支付 ￥"+deposit);
		
		//充值时不能选择使用余额
		if(type_name.equals("充值"))
		{
			findViewById(R.id.list_layout).setVisibility(View.GONE);
		}
		else
		{
			// For any type other than a recharge, the current balance is fetched and shown in
			// text_04. A failure, or a reply after the screen began closing, leaves text_04
			// unchanged.
			PostUtil.financeBalance(new PostUtil.PostListenr()
			{
				@Override
				public void success(Object obj)
				{
					if(isFinishing())return;
					BllFinanceBalance bll = (BllFinanceBalance)obj;
					text_04.setText(bll.balance+"元");
				}
				@Override
				public void start()
				{
				}
				@Override
				public void fail(Object... obj)
				{
				}
			});
		}

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.bt_ok).setOnClickListener(onClickListener);
		findViewById(R.id.list_layout_01).setOnClickListener(onClickListener);
		findViewById(R.id.list_layout_02).setOnClickListener(onClickListener);
		findViewById(R.id.list_layout_03).setOnClickListener(onClickListener);
		findViewById(R.id.list_layout_04).setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.back:
				finish();
				break;
			case R.id.list_layout_01:
				show(0);
				break;
			case R.id.list_layout_02:
				show(1);
				break;
			case R.id.list_layout_03:
				show(2);
				break;

			case R.id.list_layout_04:
				show(3);
				break;
			case R.id.bt_ok:
				// A null or empty channel makes the button do nothing, so no request is sent until
				// a method with a non-empty channel has been picked.
				if(!Utils.isEmpty(channel))
				{
					if(channel.equals("balance"))
					{
						PostUtil.financePaybybalance(id,new PostUtil.PostListenr()
						{
							
							@Override
							public void success(Object obj)
							{
								waittingDialog.dismiss();
								BllFinancePaybybalance bll = (BllFinancePaybybalance)obj;
								// A result_balance of 1 means the balance covered the order. Any
								// other value is reported as insufficient balance, and the screen
								// stays open so another method can be chosen.
								if(bll.result_balance == 1)
								{
									finish();
									Intent intent = new Intent(MPaymentActivity.this,PayResultActivity.class);
									intent.putExtra("DATA",true);
									intent.putExtra("MSG", "已支付成功");
									startActivity(intent);
								}
								else 
								{
									CMessage.Show(MPaymentActivity.this, "余额不足");
								}
							}
							
							@Override
							public void start()
							{
								waittingDialog.setMessage("正在创建支付");
								waittingDialog.show();
							}
							
							@Override
							public void fail(Object... obj)
							{
								waittingDialog.dismiss();
								CMessage.Show(MPaymentActivity.this, "创建失败");
							}
						});
					}
					else
					{
						PostUtil.pingCreate(id,channel, new PostUtil.PostListenr()
						{
							@Override
							public void success(Object obj)
							{
								waittingDialog.dismiss();

								BllPingCreate bll = (BllPingCreate)obj;


								// The server's charge goes to the Ping++ SDK, which runs the
								// payment and later reports the outcome to onActivityResult under
								// Pingpp.REQUEST_CODE_PAYMENT.
								Pingpp.createPayment(MPaymentActivity.this, bll.charge);
							}
							@Override
							public void start()
							{
								waittingDialog.setMessage("正在创建支付");
								waittingDialog.show();
							}
							@Override
							public void fail(Object... obj)
							{
								waittingDialog.dismiss();
								CMessage.Show(MPaymentActivity.this, "创建失败");
							}
						});
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * All four indicators are reset first so that at most one shows as selected. For example,
	 * show(2) sets channel to "wx" and marks img03. The first option uses checkbox drawables and
	 * the others use radio drawables. A value outside 0 to 3 leaves channel unchanged and nothing
	 * marked.
	 */
	public void show(int postion)
	{
		ImageView img01 = (ImageView)findViewById(R.id.img01);
		ImageView img02 = (ImageView)findViewById(R.id.img02);
		ImageView img03 = (ImageView)findViewById(R.id.img03);
		ImageView img04 = (ImageView)findViewById(R.id.img04);
		
		img01.setImageResource(R.drawable.checkbox_01_n);
		img02.setImageResource(R.drawable.radiobox_01_n);
		img03.setImageResource(R.drawable.radiobox_01_n);
		img04.setImageResource(R.drawable.radiobox_01_n);
		
		switch (postion) {
		case 0:
			channel = "balance";
			img01.setImageResource(R.drawable.checkbox_01_y);
			break;
		case 1:
			channel = "alipay";
			img02.setImageResource(R.drawable.radiobox_01_y);
			break;
		case 2:
			channel = "wx";
			img03.setImageResource(R.drawable.radiobox_01_y);
			break;
		case 3:
			channel = "";
			img04.setImageResource(R.drawable.radiobox_01_y);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Ping++ request with RESULT_OK is handled, and every other request or result
		// code is ignored. A pay_result of "success" opens the same result screen as a balance
		// payment; any other value shows a payment-failure message.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if(result.equals("success")){
					finish();
					Intent intent = new Intent(MPaymentActivity.this,PayResultActivity.class);
					intent.putExtra("DATA",true);
					intent.putExtra("MSG", "已支付成功");
					startActivity(intent);

				} else {
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
					CMessage.Show(getApplicationContext(),"支付失败");
				}
			}
		}
	}
}

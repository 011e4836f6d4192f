/*
 * Shows a food menu as a category list beside a dish list, lets the user build a cart, and turns
 * the cart into an order that opens a payment screen. onCreate wires views and starts the dish
 * fetch, whose reply fills beans and showBeans. A tap on a category re-filters showBeans. A tap on
 * a dish opens a detail panel whose confirm button adds the dish to orderBeans. InitPrice and
 * InitFood then redraw the total and the cart rows from orderBeans, and the cart rows' plus and
 * minus buttons change each bean's num in place. The shared onClickListener handles back, submit,
 * the cart toggle and closing the panels.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.FoodBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllFoodCreateOrder;
import com.brasadex.xml.BllFoodList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 美食预定
 * 
 */
public class FoodActivity extends BaseActivity
{

	/**
	 * Show the cart total and the item count; only InitPrice writes them.
	 */
	TextView	text01, text02;
	/**
	 * Labels for the category list; index 0 shows every dish, and any other label is matched
	 * exactly against FoodBean.type.
	 */
	String[]	menus	= new String[]
						{ "全部", "粤菜", "川菜", "湘菜", "东北菜", "酒水", "甜品" };
	/**
	 * Index into menus of the chosen category; menuAdapter reads it to mark that row.
	 */
	int			select;

	/**
	 * beans is the full server list. showBeans is what the dish list renders: the same object as
	 * beans for "all", otherwise a filtered copy. orderBeans is the cart, with each dish's count
	 * kept in its num field.
	 */
	ArrayList< FoodBean >	beans		= new ArrayList< FoodBean >(), showBeans = new ArrayList< FoodBean >(), orderBeans = new ArrayList< FoodBean >();

	@ Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		
		((TextView)findViewById(R.id.title)).setText("美食预定");

		findViewById(R.id.back).setOnClickListener(onClickListener);

		findViewById(R.id.text03).setOnClickListener(onClickListener);
		findViewById(R.id.layout_price).setOnClickListener(onClickListener);
		findViewById(R.id.dialog_layout).setOnClickListener(onClickListener);
		findViewById(R.id.bg).setOnClickListener(onClickListener);
		text01 = (TextView) findViewById(R.id.text01);
		text02 = (TextView) findViewById(R.id.text02);

		ListView list_menu = (ListView) findViewById(R.id.list_menu);
		list_menu.setAdapter(menuAdapter);
		list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
			{
				select = position;
				// A new list is built rather than clearing showBeans, because showBeans may be the
				// same object as beans and clearing it would empty the full list.
				showBeans = new ArrayList< FoodBean >();
				if (select == 0)
				{
					showBeans = beans;
				} else
				{
					for (FoodBean bean : beans)
					{
						if (bean.type.equals(menus[select]))
							showBeans.add(bean);
					}
				}
				// Both lists refresh: the menu moves its marker and the dish list shows the new
				// contents.
				menuAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView< ? > parent, View view, final int position, long id)
			{
				// The detail panel is part of this layout and is filled from showBeans at the
				// tapped position.
				findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
				TextView dialog_text01 = (TextView) findViewById(R.id.dialog_text01);
				TextView dialog_text02 = (TextView) findViewById(R.id.dialog_text02);
				TextView dialog_text03 = (TextView) findViewById(R.id.dialog_text03);
				ImageView dialog_img = (ImageView) findViewById(R.id.dialog_img);

				AsyncLoadImage.getInstance(getApplication())
						.loadImage(dialog_img, showBeans.get(position).photo_path,
								UriConfig.getImageSavePath(showBeans.get(position).photo_path),
								Utils.dipTopx(getApplicationContext(), 512) * 1024, false);

				dialog_text01.setText(showBeans.get(position).title);
				dialog_text02.setText("￥" + showBeans.get(position).price);
				// The confirm listener is set again on every tap, so it captures the position of
				// the dish now shown.
				dialog_text03.setOnClickListener(new View.OnClickListener()
				{

					@ Override
					public void onClick(View v)
					{
						findViewById(R.id.dialog_layout).setVisibility(View.INVISIBLE);
						// A dish already in the cart is not added again; its count is changed from
						// the cart rows instead. A dish whose num is 0 enters the cart with count
						// 1.
						if (!orderBeans.contains(showBeans.get(position)))
						{
							showBeans.get(position).num++;
							orderBeans.add(showBeans.get(position));
							InitPrice();
							InitFood();
						}
					}
				});

			}
		});

		// Fetches the dishes with the argument "1"; start and fail do nothing, so a failed fetch
		// leaves the list empty.
		PostUtil.foodList("1", new PostUtil.PostListenr()
		{

			@ Override
			public void success(Object obj)
			{
				if (!isFinishing())
				{
					final BllFoodList bll = (BllFoodList) obj;
					beans = bll.beans;
					// The reply replaces both lists, and showBeans starts as the same object as
					// beans.
					showBeans = beans;
					adapter.notifyDataSetChanged();
					// A category picked before the reply filters the new list.
					if (select != 0)
						((ListView) findViewById(R.id.list_menu)).getOnItemClickListener().onItemClick(null, null, select, 0);
				}
			}

			@ Override
			public void start()
			{
			}

			@ Override
			public void fail(Object... obj)
			{

			}
		});
	}

	BaseAdapter adapter = new BaseAdapter()
	{

		// Rows are reused through convertView, so every call rebinds title, price and image from
		// showBeans.
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(FoodActivity.this).inflate(R.layout.item_food, null);
			}
			FoodBean bean = showBeans.get(position);

			TextView text_01 = (TextView) convertView.findViewById(R.id.text_01);
			text_01.setText(bean.title);
			TextView text_02 = (TextView) convertView.findViewById(R.id.text_02);
			text_02.setText("￥" + bean.price);

			ImageView img01 = (ImageView) convertView.findViewById(R.id.img01);
			AsyncLoadImage.getInstance(getApplication())
					.loadImage(img01, bean.photo_path, UriConfig.getImageSavePath(bean.photo_path),
							Utils.dipTopx(getApplicationContext(), 256) * 1024, false);

			return convertView;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public int getCount()
		{
			// The count follows showBeans, so the list always matches the current filter.
			return showBeans.size();
		}
	};

	/**
	 * Sums price × num over the cart and rounds to cents. For example, 12.5×2 + 3.3×1 gives 28.3;
	 * Math.round of about 2830.0 divided by 100.0 shows "¥28.3". An empty cart shows ¥0.0 and 0.
	 */
	private void InitPrice()
	{
		double price = 0;
		int num = 0;
		for (FoodBean bean : orderBeans)
		{
			price += bean.price * bean.num;
			num += bean.num;
		}
		text01.setText("¥" + Math.round(price * 100) / 100.0);
		text02.setText(num + "个美食");
	}

	private void InitFood()
	{
		LinearLayout layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_content.removeAllViews();
		// Beans whose count dropped to 0 or below leave the cart here; the iterator's remove
		// allows deleting while looping.
		for (Iterator< FoodBean > it = orderBeans.iterator(); it.hasNext();)
		{
			FoodBean bean = it.next();
			if (bean.num <= 0)
				it.remove();
		}
		// Builds one row per remaining bean; each row's listeners capture that bean and its count
		// view.
		for (final FoodBean bean : orderBeans)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.item_food_order, null);
			layout_content.addView(view);
			TextView text_01 = (TextView) view.findViewById(R.id.text_01);
			final TextView text_02 = (TextView) view.findViewById(R.id.text_02);
			final TextView text_03 = (TextView) view.findViewById(R.id.text_03);
			text_01.setText(bean.title);
			text_02.setText("￥" + bean.price);
			text_03.setText("" + bean.num);

			view.findViewById(R.id.img_subtract).setOnClickListener(new View.OnClickListener()
			{

				@ Override
				public void onClick(View v)
				{
					bean.num--;
					// At zero the cart is rebuilt so the row disappears; otherwise only this row's
					// count changes. The total is refreshed either way.
					if (bean.num <= 0)
						InitFood();
					else
						text_03.setText("" + bean.num);
					InitPrice();
				}
			});
			view.findViewById(R.id.img_add).setOnClickListener(new View.OnClickListener()
			{

				@ Override
				public void onClick(View v)
				{
					// Adding changes only the count text and the total, so the rows are not
					// rebuilt.
					bean.num++;
					text_03.setText("" + bean.num);
					InitPrice();
				}
			});
		}
	}

	BaseAdapter	menuAdapter		= new BaseAdapter()
								{

									public View getView(int position, View convertView, ViewGroup parent)
									{
										if (convertView == null)
										{
											convertView = LayoutInflater.from(FoodActivity.this).inflate(R.layout.item_food_menu, null);
										}
										TextView text = (TextView) convertView.findViewById(R.id.text);
										text.setText(menus[position]);
										// Reused rows must have the marker hidden explicitly, or a
										// stale marker would show.
										if (select == position)
											convertView.findViewById(R.id.line01).setVisibility(View.VISIBLE);
										else
											convertView.findViewById(R.id.line01).setVisibility(View.INVISIBLE);
										return convertView;
									}

									public long getItemId(int position)
									{
										return 0;
									}

									public Object getItem(int position)
									{
										return null;
									}

									public int getCount()
									{
										return menus.length;
									}
								};

	View.OnClickListener	onClickListener	= new View.OnClickListener()
									{

										@ Override
										public void onClick(View v)
										{
											switch (v.getId())
											{
											case R.id.back:
												finish();
												break;
											case R.id.text03:
												// Submitting an empty cart does nothing; without a
												// user id, LoginActivity opens and no order is sent.
												if (orderBeans.size() > 0)
												{
													if (Utils.isEmpty(App.getInstance().userBean.user_id))
													{
														CMessage.Show(FoodActivity.this, "您需要先登录");
														Intent intent = new Intent(FoodActivity.this, LoginActivity.class);
														startActivity(intent);
														return;
													}
													double deposit = 0;
													String describe = "";
													String foods = "";
													// Builds the raw total, one display line per dish,
													// and the order string "id*num,". For example, ids
													// 5×2 and 7×1 give "5*2,7*1,".
													for (FoodBean bean : orderBeans)
													{
														deposit += bean.price * bean.num;
														describe += bean.title + " x" + bean.num + "   ￥" + (Math.round(bean.price * bean.num * 100) / 100.0) + "\r\n";
														foods += bean.id + "*" + bean.num + ",";
													}
													// Strips the trailing comma, giving "5*2,7*1"; the
													// cart is non-empty here, so the string is never
													// empty.
													foods = foods.substring(0, foods.length() - 1);
													// Final copies are needed because the anonymous
													// listener can only capture final locals. The total
													// is rounded to cents, without double error digits.
													final double _deposit = Math.round(deposit * 100) / 100.0;
													final String _describe = describe;
													PostUtil.foodCreateOrder(foods, new PostUtil.PostListenr()
													{

														@ Override
														public void success(Object obj)
														{
															// On success, MPaymentActivity opens with the order
															// id from the reply, the rounded total as text, the
															// type label and the description.
															waittingDialog.dismiss();
															final BllFoodCreateOrder bll = (BllFoodCreateOrder) obj;
															Intent intent = new Intent(FoodActivity.this, MPaymentActivity.class);
															intent.putExtra("id", bll.id);
															intent.putExtra("deposit", _deposit + "");
															intent.putExtra("type_name", "美食");
															intent.putExtra("describe", _describe);
															startActivity(intent);
														}

														@ Override
														public void start()
														{
															waittingDialog.setMessage("正在创建订单");
															waittingDialog.show();
														}

														@ Override
														public void fail(Object... obj)
														{
															waittingDialog.dismiss();
															CMessage.Show(FoodActivity.this, "创建订单失败");
														}
													});
												}
												break;
											case R.id.layout_price:
												// Toggles the cart panel and its backdrop; when the
												// cart is empty this always closes them, so an empty
												// cart is never shown.
												if (findViewById(R.id.bg).getVisibility() == View.VISIBLE || Utils.isEmpty(orderBeans))
												{
													findViewById(R.id.bg).setVisibility(View.INVISIBLE);
													findViewById(R.id.layout_content).setVisibility(View.GONE);
												} else
												{
													findViewById(R.id.bg).setVisibility(View.VISIBLE);
													findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
												}
												break;
											case R.id.dialog_layout:
												// A tap on the detail panel's background closes it
												// without adding the dish.
												findViewById(R.id.dialog_layout).setVisibility(View.INVISIBLE);
												break;
											case R.id.bg:
												// A tap on the backdrop hides the cart.
												findViewById(R.id.bg).setVisibility(View.INVISIBLE);
												findViewById(R.id.layout_content).setVisibility(View.GONE);
												break;
											default:
												break;
											}
										}
									};
}

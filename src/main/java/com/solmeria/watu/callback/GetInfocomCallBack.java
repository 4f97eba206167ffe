/*
 * Fills the shared ReviewInfoListBean with a page of comments and the item's header fields, then
 * signals a Handler and resets the pull-to-refresh list. On "success" "1" it stores comm_total,
 * title and image, then parses the "info" array into ReviewInfoListItem entries. A refresh
 * replaces the list and a load-more appends to it. Failures only show a toast and send what 0. The
 * XListView is stopped on every path.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.ReviewInfoListBean;
import com.solmeria.watu.bean.ReviewInfoListItem;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInfocomCallBack extends CallBack
{
	private Context context;
	private Handler handler;
	private Message msg;
	private XListView xListView;

	public GetInfocomCallBack(Context context, Handler handler, XListView xListView)
	{
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;

		msg = new Message();
	}

	public void doCallBack(Map<String, Object> map)
	{
		if (map != null && !map.isEmpty())
		{
			String strResponse = (String) map.get("content");

			if (strResponse != null && !strResponse.contains("timed out"))
			{
				try
				{
					JSONObject json = new JSONObject(strResponse);

					if (json.has("success"))
					{
						String success = json.getString("success");

						if ("1".equals(success))
						{
							msg.what = Constants.HandlerNum.REVIEW_GET_INFOCOM;

							// Header fields go straight into the singleton, and each is set only
							// when its key is present.
							if (json.has("comm_total"))
							{
								ReviewInfoListBean.getInstance().setComNum(
										json.getString("comm_total"));
							}

							if (json.has("title"))
							{
								ReviewInfoListBean.getInstance()
										.setTitle(json.getString("title"));
							}

							if (json.has("image"))
							{
								ReviewInfoListBean.getInstance().setImage(
										json.getString("image"));
							}

							JSONArray jsonArray = new JSONArray(json.getString("info"));
							// An empty array skips parse, so the list is left as it was, even on a
							// refresh.
							if (jsonArray.length() != 0)
							{
								parse(jsonArray);
							}
						} else if ("没有数据".equals(json.getString("info")))
						{
							WaTuUtils.showToast(context, context.getString(R.string.no_more));
						} else
						{
							WaTuUtils.showToast(context, json.getString("info"));
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				Toast.makeText(context, context.getResources().getString(R.string.net_timeout),
						Toast.LENGTH_SHORT).show();
			}
		}

		if (handler != null)
		{
			handler.sendMessage(msg);
		}

		// The list view's refresh and load-more indicators stop after the message is sent, on
		// every path, so xListView must be non-null.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime();
	}

	private void parse(JSONArray jsonArray)
	{
		try
		{
			// While refreshing, the old comments are dropped first. Otherwise new ones are
			// appended, e.g. 10 loaded plus 10 more gives 20.
			if (xListView.getRefreshState())
				ReviewInfoListBean.getInstance().getReviewInfoList().clear();

			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json = jsonArray.getJSONObject(i);

				ReviewInfoListItem reviewInfoListItem = new ReviewInfoListItem();

				// Only keys present in the element are copied, so absent ones leave the item's
				// defaults.
				if (json.has("ctm"))
				{
					reviewInfoListItem.setCreatTime(json.getString("ctm"));
				}

				if (json.has("id"))
				{
					reviewInfoListItem.setId(json.getString("id"));
				}

				if (json.has("com"))
				{
					reviewInfoListItem.setCom(json.getString("com"));
				}

				if (json.has("avatar"))
				{
					reviewInfoListItem.setCreatorUrl(json.getString("avatar"));
				}

				if (json.has("nick"))
				{
					reviewInfoListItem.setNick(json.getString("nick"));
				}

				if (json.has("floor"))
				{
					reviewInfoListItem.setFloor(json.getString("floor"));
				}

				if (json.has("parent_floor"))
				{
					reviewInfoListItem.setParentFloor(json.getString("parent_floor"));
				}

				// Items are appended in server order. A JSONException part-way keeps the ones
				// added before it.
				ReviewInfoListBean.getInstance().getReviewInfoList().add(reviewInfoListItem);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}

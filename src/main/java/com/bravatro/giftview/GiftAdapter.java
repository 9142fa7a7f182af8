/*
 * Fills gift cells for an AdapterView from a list of Gift objects: getView inflates or reuses a
 * cell, keeps its subviews in a ViewHolder stored as the view tag, and sets price, name, remaining
 * count, tag images and the selection background from the Gift. Images arrive later through
 * ImageLoader callbacks that write into the holder captured when the cell was bound. Taps go to
 * the OnGiftClickListener from setOnGiftClickListener. The first selected regular gift bound while
 * firstSelectPending is true is clicked once in code, so the listener must be set before the list
 * first renders for that click to reach it.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.y.c.m.giftview.R;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null after the constructor, so getCount and getItem can read it directly.
	 */
	private List<Gift> gifts;
	private ImageLoader imageLoader;
	/**
	 * One flag for the whole adapter: every cell shows or hides its VIP icon the same way.
	 */
	private boolean showVip;
	private OnGiftClickListener listener;
	private GiftPresenter presenter;
	private boolean enableSelect;

	public GiftAdapter(Context context, List<Gift> gifts, boolean showVip,
					   GiftPresenter presenter, boolean enableSelect) {
		super();
		this.context = context;
		this.gifts = gifts;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (this.gifts == null) {
			this.gifts = new ArrayList<Gift>();
		}
		this.showVip = showVip;
		this.enableSelect = enableSelect;
		this.presenter = presenter;
		imageLoader = new ImageLoader(-1);
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A reused cell still holds the previous gift's state, so every branch below sets each
		// view explicitly rather than relying on layout defaults.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gift_new, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		final Gift gift = gifts.get(position);
		// Red packets and luck draws show their description in the price slot and hide the diamond
		// icon.
		if (gift.isRedPacket() || gift.isLuckDraw()) {
			holder.diamondTag.setVisibility(View.GONE);
			holder.priceText.setText(gift.getDescription());
		} else {
			holder.diamondTag.setVisibility(View.VISIBLE);
			holder.priceText.setText(String.valueOf(gift.getPrice()));
		}

		holder.vipIcon.setVisibility(showVip ? View.VISIBLE : View.INVISIBLE);
		if (TextUtils.isEmpty(gift.getTag_url())) {
			holder.tagImage.setVisibility(View.INVISIBLE);
		} else {
			// holder is assigned in two branches and so is not effectively final; the anonymous
			// callback needs this final copy.
			final ViewHolder tagHolder = holder;
			imageLoader.load(gift.getTag_url(), new RequestDataCallback<Bitmap>() {
				@Override
				public void dataCallback(Bitmap result) {
					if (result != null) {
						ViewGroup.LayoutParams params = tagHolder.tagImage
								.getLayoutParams();
						// The tag view takes the bitmap's pixel size; for example, a 48x20 bitmap
						// sets the layout params to 48 by 20.
						params.width = result.getWidth();
						params.height = result.getHeight();
						tagHolder.tagImage.setImageBitmap(result);
					}
				}
			});
			// The view is made visible at once, before the bitmap has arrived.
			holder.tagImage.setVisibility(View.VISIBLE);
		}

		imageLoader.load(gift.getImage_url(), holder.image);
		holder.nameText.setText(gift.getName());


		// A surplus of 3 shows "x3"; zero or a negative count hides the label.
		if (gift.getSurplus_num() > 0) {
			holder.numberText.setVisibility(View.VISIBLE);
			holder.numberText.setText("x" + gift.getSurplus_num());
		} else {
			holder.numberText.setVisibility(View.GONE);
		}

		Gift.CustomTagInfo custom_tag_info = gift.getCustom_tag_info();
		if (null != custom_tag_info) {
			holder.customTagText.setVisibility(View.VISIBLE);
			holder.customTagText.setText(custom_tag_info.getText());
			// A color string such as "#FF8800" goes through Color.parseColor; an empty one falls
			// back to the opaque ARGB value 0xFFE3E5F2.
			if (!TextUtils.isEmpty(custom_tag_info.getColor())) {
				holder.customTagText.setTextColor(Color.parseColor(custom_tag_info.getColor()));
			}else {
				holder.customTagText.setTextColor(0xFFE3E5F2);
			}
			if (!TextUtils.isEmpty(custom_tag_info.getBg_url())) {
				final ViewHolder tagBgHolder = holder;
				imageLoader.load(custom_tag_info.getBg_url(), new RequestDataCallback<Bitmap>() {
					@Override
					public void dataCallback(Bitmap result) {
						if (result != null) {
							tagBgHolder.customTagText.setBackground(new BitmapDrawable(context.getResources(), result));
						}
					}
				});
			} else {
				holder.customTagText.setBackgroundResource(R.mipmap.bg_gift_customtag);
			}
		} else {
			holder.customTagText.setVisibility(View.INVISIBLE);
		}

		if (gift.isSelect()) {
			holder.rootView.setBackgroundResource(R.mipmap.icon_gift_item_select_bg);
		} else {
			holder.rootView.setBackground(null);
		}

		final ViewHolder finalHolder = holder;
		// The listener field is read at click time, so a listener set after binding still gets
		// clicks from cells that are already bound.
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onGiftClick(position, gift, finalHolder);
				}
			}
		});

		// Only the first qualifying selected gift is auto-clicked, and the flag then stops later
		// rebinds from clicking again; in that branch the SVGA and static image visibility is left
		// to the listener.
		if (gift.isSelect() && firstSelectPending && !gift.isRedPacket() && !gift.isLuckDraw()) {
			holder.rootView.performClick();  //默认选中项自动点击一次
			firstSelectPending = false;
		}else{
			holder.giftSvg.setVisibility(View.INVISIBLE);
			holder.image.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Starts true and is set false only after the auto-click; nothing in this class sets it back
	 * to true.
	 */
	private boolean firstSelectPending = true;  //是否还需要自动点击选中项

	public void setOnGiftClickListener(OnGiftClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The holder is passed along so the listener can change that cell's views, such as giftSvg, in
	 * response to the click.
	 */
	public interface OnGiftClickListener {
		public void onGiftClick(int position, Gift gift, ViewHolder holder);
	}

	public class ViewHolder {
		public ImageView image;
		public ImageView vipIcon;
		public ImageView tagImage;
		public ImageView diamondTag;
		public SVGAImageView giftSvg;
		private View rootView;
		private TextView nameText;
		private TextView priceText;
		private TextView numberText;
		public TextView customTagText;

		public ViewHolder(View convertView) {
			rootView = convertView.findViewById(R.id.rootview);
			image = (ImageView) convertView.findViewById(R.id.iv_image);
			vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
			nameText = (TextView) convertView.findViewById(R.id.tv_name);
			priceText = (TextView) convertView.findViewById(R.id.tv_price);
			diamondTag = (ImageView) convertView.findViewById(R.id.iv_diamond_tag);
			tagImage = (ImageView) convertView.findViewById(R.id.iv_tag);
			giftSvg = convertView.findViewById(R.id.gift_svg);
			customTagText = convertView.findViewById(R.id.tv_naming_gift);
			numberText = convertView.findViewById(R.id.tv_number);
		}

	}

}

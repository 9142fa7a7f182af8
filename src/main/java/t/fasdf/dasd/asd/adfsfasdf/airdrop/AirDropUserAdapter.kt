/*
 * Binds each airdrop user held by the presenter into a list row, showing avatar, nickname, age, an
 * optional noble badge and a gift icon. getItemCount and onBindView both read presenter.getUsers()
 * each time they run, so each row shows whatever the presenter holds when that row is drawn.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdrop

import android.text.TextUtils
import android.view.View
import com.app.adapter.CommonAdapter
import com.app.adapter.CommonViewHolder
import com.app.model.protocol.bean.AirDropUser
import com.app.svga.SVGAImageView
import java.util.Locale

class AirDropUserAdapter(
    private val presenter: AirDropPresenter
) : CommonAdapter<CommonViewHolder>() {

    override fun getItemCount(): Int {
        return presenter.getUsers().size
    }

    /**
     * Returns null for any position outside the presenter's list instead of throwing. For example,
     * position 5 with 3 users gives null, and onBindView then leaves the row untouched.
     */
    private fun getUser(position: Int): AirDropUser? {
        return if(position < presenter.getUsers().size && position >= 0){
            presenter.getUsers()[position] as AirDropUser
        }else {
            null
        }
    }

    override fun getLayoutId() : Int {
        return R.layout.item_airdrop_user
    }

    override fun onBindView(holder: CommonViewHolder, position: Int) {
        val vo = getUser(position)
        vo?.let {
            holder.loadImage(R.id.iv_avatar,it.avatar_url)
            holder.setText(R.id.tv_nickname,it.nickname)
            holder.setText(R.id.tv_age,it.age)
            // The age view's selected state is true exactly when isMan is true.
            holder.setSelected(R.id.tv_age,it.isMan)
            val nobleUrl = it.sub_noble_icon_url
            // Null, blank and the literal "null" all count as no noble icon
            val hasNoble = nobleUrl != null && !nobleUrl.trim().equals("null", ignoreCase = true) && nobleUrl.trim().length > 0
            if(hasNoble){
                holder.setVisibility(R.id.iv_noble,View.VISIBLE)
                holder.loadImage(R.id.iv_noble,it.sub_noble_icon_url)
            }else{
                holder.setVisibility(R.id.iv_noble,View.GONE)
            }
            val giftIcon = holder.getView(R.id.iv_gift) as SVGAImageView
            // A URL containing ".svga" in any case, such as "GIFT.SVGA", plays as an animation,
            // and any other URL loads as an image. An empty URL leaves the gift view as it was.
            if(!TextUtils.isEmpty(it.image_url)){
                if(it.image_url!!.lowercase(Locale.getDefault()).contains(".svga")){
                    giftIcon.play(it.image_url)
                }else{

                    holder.loadImage(R.id.iv_gift,it.image_url)
                }
            }
        }
    }
}

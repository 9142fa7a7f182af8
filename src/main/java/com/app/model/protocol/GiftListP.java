/*
 * Holds everything the gift panel reads at once: the tabs as GiftP entries in ranks, the user's
 * diamond balance and the noble recharge link.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftP;
import java.util.List;

/** Gift panel response: tabs, balance and the noble recharge link. */
public class GiftListP extends BaseProtocol {
    private List<GiftP> ranks;
    /**
     * Defaults to 0, unlike the -1 in BarrageMessage, so an unset balance here reads as zero.
     */
    private int diamond_amount;
    private String noble_recharge_url;

    public List<GiftP> getRanks() { return ranks; }
    public void setRanks(List<GiftP> ranks) { this.ranks = ranks; }
    public int getDiamond_amount() { return diamond_amount; }
    public void setDiamond_amount(int diamond_amount) { this.diamond_amount = diamond_amount; }
    public String getNoble_recharge_url() { return noble_recharge_url; }
    public void setNoble_recharge_url(String noble_recharge_url) { this.noble_recharge_url = noble_recharge_url; }
}

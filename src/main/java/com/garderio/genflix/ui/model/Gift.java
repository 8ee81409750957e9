package com.garderio.genflix.ui.model;

public class Gift {

    //gift id
    public int    giftId;
    // the gift's name
    public String giftName;
    //the gift icon
    public String giftIco;
    public String giftAvatar;
    /**
     * The count the combo animation climbs to. It also divides the per-step duration.
     */
    public int	  showNum;
    public int	  uuid;

    //head url
    public String headUrl;
    //send user id
    public String sendUserId;
    // the gift's send name
    public String sendName;

    //the gift's animation duration
    public float duration;

    /**
     * Epoch milliseconds, refreshed when the row is shown and after each combo step.
     */
    public long updateTime;

    public boolean isComboAnimationOver;
}

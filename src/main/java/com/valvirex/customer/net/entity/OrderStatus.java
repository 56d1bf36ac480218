/*
 * Maps an order's numeric status code to a string resource id for display.
 */
package com.valvirex.customer.net.entity;

import com.sydsc.customer.R;

public enum OrderStatus {
    WAITINGCONFIRM(R.string.no_confirm,0), PREPARING(R.string.preparing,1),ASSIGNED(R.string.assigned,2)
    ,DELIVERING(R.string.delivering,3)
    ,FINISHED(R.string.finished,4),RECEIVERED(R.string.waiting_receive, 5);
    int description;
    int statue;

    OrderStatus(int description, int statue) {
        this.description = description;
        this.statue = statue;
    }
    public static int getStatueName(int statue){
        int name=0;
        //状态2按状态1的名称显示
        if (statue==2){
            statue=1;
        }
        for (OrderStatus orderStatus : values()) {
            if (orderStatus.getStatue()==statue){
                name=orderStatus.getDescription();
                break;
            }
        }
        return name;
    }

    public int getDescription() {
        return description;
    }

    public int getStatue() {
        return statue;
    }

    /**
     * Enum constants are shared, so this changes the value for every user of the constant.
     */
    public void setDescription(int description) {
        this.description = description;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }
}

/*
 * Payment state-change event pairing a PayState with a message; the message goes into msg, which
 * this class does not declare and so inherits from BaseEvent.
 */
package com.ixrerix.tv.cinema.event;

/**
 * 支付状态改变事件
 */
public class PayStateEvent extends BaseEvent {
    private PayState state;

    public PayStateEvent(PayState state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public PayState getState() {
        return state;
    }

    public void setState(PayState state) {
        this.state = state;
    }


    /**
     * The five outcomes a receiver can see, covering payment and the stages of a refund.
     */
    public enum PayState{
        PAY_SUCCESS,//支付成功
        PAY_FAIL, // 支付失败
        REFUND,//退订中
        REFUND_SUCCESS,//退订成功
        REFUND_FAIL//退订失败
    }
}

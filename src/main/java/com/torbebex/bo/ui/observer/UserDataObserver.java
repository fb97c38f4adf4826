package com.torbebex.bo.ui.observer;

/**
 * <p>
 * 观察者模式，主要是用于程序中有观察者对程序作出响应<br>
 * 用户数据类型的观察者，用于实现当这种类型的数据发生变化时作出响应
 * </p>
 */
public interface UserDataObserver {

}

package com.evdalin.qianshoulove.common.base;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Presenter base: holds the contract view and the lifecycle its requests are bound to.
 * The lifecycle may be null; requests are then not bound to any screen.
 */
public abstract class IBasePresenter<V extends IBaseView, L extends LifecycleProvider<?>> {
    /**
     * Reset by HttpObserver on every subscription and result.
     */
    public boolean isLoginError;

    private final V view;
    private final L lifecycle;

    public IBasePresenter(V view, L lifecycle) {
        this.view = view;
        this.lifecycle = lifecycle;
    }

    public V getView() {
        return view;
    }

    public L getLifecycle() {
        return lifecycle;
    }
}

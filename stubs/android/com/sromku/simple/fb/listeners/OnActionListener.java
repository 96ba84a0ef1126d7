// Stand-in for Simple Facebook's OnActionListener: base of the result listeners; both answers do nothing unless overridden.
package com.sromku.simple.fb.listeners;

public abstract class OnActionListener<T> {
    public void onComplete(T response) {
    }

    public void onFail(String reason) {
    }
}

/*
 * Wraps a data item of any type with local and loading flags. Equality and hashing depend only on
 * the wrapped data and ignore both flags, so two bodies holding equal data match even if one is
 * local and the other is loading.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effectmanager;

public class EffectBody<T> {

    private T mData;
    private boolean isLocal = false;
    private boolean isLoading = false;

    public EffectBody(T t, boolean local) {
        mData = t;
        isLocal = local;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public int hashCode() {
        // A body with no data hashes to 0, so all empty bodies share one hash value.
        int hash = 0;
        if (mData != null) {
            hash = mData.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EffectBody<?> jsMd5DynamicEffectItem = (EffectBody<?>) o;

        if (mData != null) {
            return mData.equals(jsMd5DynamicEffectItem.mData);
        } else {
            // Object.equals is identity, which the first check already ruled out, so a body
            // without data is never equal to another instance.
            return super.equals(o);
        }

    }
}

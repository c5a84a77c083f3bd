/*
 * Callback an effect fires from update once its duration has elapsed.
 */
package app.slike.effect;

/**
 * 特效生命周期监听
 *
 */
public interface EffectListener {
    void onFinished(Effect effect);
}

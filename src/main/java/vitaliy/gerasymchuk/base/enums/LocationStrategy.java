package vitaliy.gerasymchuk.base.enums;

/**
 * Определяет стратегию получения координат местоположения.
 * Координаты можно получить один раз, либо получать их обновления.
 */
public enum LocationStrategy {
    /**
     * Получить местоположение однократно с точностью {@param LocationAccuracy}.
     * Если координат нет, вызывается onLocationError в {@param LocationCallback}.
     */
    ONE_SHOT,
    /**
     * Получать обновления местоположения. Точность {@param LocationAccuracy}.
     * На каждое обновление вызывается onLocation в
     * {@param LocationCallback} с {@param Location}.
     * Если вернется нулл локация, то будет вызываться onLocationError в
     * {@param LocationCallback}.
     */
    UPDATES
}

/*
 * In-process binder that routes the timer API to the owning TimerService by reading and writing
 * its fields directly. Registering a callback while a countdown runs also moves the tick schedule
 * so that ticks land on whole seconds.
 */
package com.caltatro.exposurecalculator.app.service;

class LocalTimerService extends TimerServiceStub {
    final TimerService service;

    LocalTimerService(final TimerService service) {
        this.service = service;
    }

    @Override
    public void cancel() {
        service.cancelTimer();
    }

    @Override
    public void registerCallback(final TimerCallback callback) {
        // Only one client callback is held, and a later registration replaces the earlier one.
        service.callback = callback;

        if (service.running) {
            service.handler.removeCallbacks(service.tickRunnable);
            long now = System.currentTimeMillis();
            long remainder = (service.alarmTime - now) % 1000;
            // Example: an alarm 12345 ms away gives a remainder of 345 and remainingMillis of
            // 13000; the tick posted 345 ms later lands on the 12000 ms boundary, so the new
            // client sees whole seconds.
            service.remainingMillis = (((service.alarmTime - now) / 1000) * 1000) + 1000L;
            log.util.Logger.debug("Callback registered, scheduling next time in %dms", remainder);
            service.nextTickTime = now + remainder;
            service.handler.postDelayed(service.tickRunnable, remainder);
        }
    }

    @Override
    public void unregisterCallback(final TimerCallback callback) {
        log.util.Logger.debug("unregisterCallback");
        // The argument is not compared, so whichever callback is registered is cleared.
        service.callback = null;
    }

    @Override
    public boolean isRunning() {
        return service.running;
    }

    @Override
    public void start(final long duration) {
        service.startTimer(duration);
    }

}

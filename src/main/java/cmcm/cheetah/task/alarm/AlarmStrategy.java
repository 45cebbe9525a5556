/*
 * Start/stop contract for repeating jobs, with a shared one-hour interval.
 */
package cmcm.cheetah.task.alarm;

import java.util.concurrent.TimeUnit;

public interface AlarmStrategy {
    long INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1L);

    void start();

    void stop();
}

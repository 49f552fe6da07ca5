/*
 * Watchdog for ConnectTask that waits 20 seconds and checks whether connectingFlag is still set.
 * If so, it closes the socket, clears the flags and reports through the handler. It also sets the
 * static connecting flag so that ConnectTask's own failure path stays silent.
 */
package unnamed;

final class ConnectTimeoutTask implements Runnable {

    private ConnectTask task;

    ConnectTimeoutTask(ConnectTask t) {
        this.task = t;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(20000);
        } catch (InterruptedException e) {
        }
        // still connecting after the wait: give up
        if (this.task.connection.connectingFlag) {
            try {
                this.task.connection.socket.close();
            } catch (Exception ignored) {
            }
            NetworkClient.connecting = true;
            this.task.connection.connectingFlag = false;
            this.task.connection.connected = false;
            this.task.connection.handler.onConnected();
        }
    }
}

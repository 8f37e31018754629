/*
 * Named thread whose body is Receiver.receiveLoop, keeping socket reads off the caller's thread.
 */
package com.garvebex.app.net;

class ReceiverThread extends Thread {

    final Receiver receiver;

    ReceiverThread(Receiver receiver, String name) {
        super(name);
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.receiveLoop();
    }
}

/*
 * Opens the TCP connection to the configured host and writes outgoing packets to it on its own
 * writer thread, while the receiver reads the exposed input stream. Each address the host name
 * resolves to is tried in turn with a 10 second timeout. Success starts the writer, switches
 * InputValidator.enabled on and reports status 1 to the current activity. close() stops the
 * writer, then closes both streams and the socket.
 */
package com.garvebex.app.net;

import app.util.AppConstants;
import app.util.ActivityStack;
import app.util.InputValidator;
import com.garvebex.la.ui.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Socket to AppConstants.host on AppConstants.port. Outgoing packets pass through a bounded queue that a
 * single writer thread drains.
 */
public class Connection {

    private InputStream input;
    private OutputStream output;
    private Socket socket;
    private boolean running;
    private ArrayBlockingQueue<byte[]> queue;
    private Thread writer;

    public Connection() throws IOException {

        // At most 32 packets wait here; send() blocks the caller once the writer is that far
        // behind.
        queue = new ArrayBlockingQueue<byte[]>(32);

        InetAddress[] allIps = InetAddress.getAllByName(AppConstants.host);
        int len = allIps.length;


        for(int i = 0; i < len; ++i){

            InetAddress address = allIps[i];

            try{
                socket = new Socket();
                // Only a timeout moves on to the next address; any other IOException from connect
                // leaves the constructor.
                socket.connect(new InetSocketAddress(address, AppConstants.port), 1000 * 10);
            }catch (SocketTimeoutException timeOut){
                   continue;
            }
          break;
        }

        // When every address timed out, the last socket is still unconnected, so the constructor
        // fails with a timeout.
        if (!socket.isConnected())
            throw new SocketTimeoutException();

        input = socket.getInputStream();
        output = socket.getOutputStream();

        running = true;
        writer = new Thread(new Writer());
        writer.start();

        InputValidator.enabled = true;
        MainActivity act = ActivityStack.currentActivity;
        if(act != null){
            act.onStatusChanged(1);
        }

    }

    public void close() {

        try {
            // running is cleared and the writer interrupted first so it leaves queue.take() rather
            // than writing to a closed stream; an IOException from one close skips the closes
            // after it.
            running = false;

            if (writer != null)
                writer.interrupt();

            if (output != null)
                output.close();

            if (input != null)
                input.close();

            if (socket != null)
                socket.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public Socket getSocket() {
        return socket;
    }

    public void send(byte []buffer) throws InterruptedException {
        queue.put(buffer);
    }

    public class Writer implements Runnable{
        @Override
        public void run() {
            try {
                while (running){
                    byte[] take = queue.take();
                    output.write(take);
                    output.flush();
                }
            } catch (Exception e) {
                // the writer ends silently once the stream is closed or the thread is interrupted
            }
        }
    }
}

/*
 * Reads the connection's input stream on its own thread, turns each resolved packet into a server
 * command and files it in the ResponseQueue under its reply code. receiveLoop drives
 * ResolvePacketUtil over the stream, sleeping 20 ms between passes, and resolved packets go to
 * PacketHandler, which parses them and fills the queue. A closed socket destroys the session
 * through the factory and ends the loop. A failed resolve does the same, unless
 * InputValidator.required is set; then the loop just ends.
 */
package com.garvebex.app.net;

import android.os.SystemClock;

import app.account.auth.CommonUtils;
import app.util.InputValidator;
import app.log.LogUtil;
import com.garvebex.gillii.protocol.terminal.cmd.CommandFactory;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;
import com.garvebex.gillii.protocol.terminal.exception.CommandException;
import com.garvebex.gillii.protocol.terminal.exception.ErrorCode;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;
import com.garvebex.gillii.protocol.terminal.other.ResolvePacketUtil;

import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Receiver {

    private volatile Thread thread;
    private ResponseQueue responses;
    private Connection connection;
    private AppSessionFactory factory;
    private AtomicBoolean running;

    public Receiver(AppSessionFactory pool, Connection connector, ResponseQueue responseQueue) {
        this.connection = connector;
        this.responses = responseQueue;
        this.factory = pool;
        this.running = new AtomicBoolean(false);
    }

    final void receiveLoop() {

        // One resolver and handler serve every pass over the input stream, so a second end of
        // stream in a row is seen as the server closing the connection.
        ResolvePacketUtil resolver = new ResolvePacketUtil(connection.getInputStream());

        resolver.setOnResolvedPacketListener(new PacketHandler());

        while (running.get()) {

            final Socket socket = connection.getSocket();

            // Checked before each pass so a socket closed elsewhere drops the session instead of
            // reading a dead stream.
            if (socket.isClosed() || socket.isInputShutdown()) {
                factory.destroySession();
                break;
            }

            try {

                resolver.resolve();
            } catch (Exception e) {

                if(InputValidator.required)
                    return;

                CommonUtils.logInfo("AppReceiver", "     resolver.resolve()异常  清除重建   "+ e);

                InputValidator.required = false;
                factory.destroySession();
                return;
            }

            SystemClock.sleep(20);
        }
    }

    public void start() {
        running.set(true);
        thread = new ReceiverThread(this, "AppReceiver Thread");
        thread.start();
    }

    /**
     * Only flags the loop and interrupts its thread; the loop stops at its next check of running.
     */
    public void stop() {
        running.set(false);
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * onResolvedPacket queues each packet and every run parses the oldest one queued.
     */
    public class PacketHandler implements Runnable , ResolvePacketUtil.PacketListener {

        private final LinkedList<byte[]> packets = new LinkedList<byte[]>();

        @Override
        public synchronized void onResolvedPacket(byte[] packet) {
            packets.add(packet);
        }

        @Override
        public synchronized void run() {

            ServerCommand cmd;
            byte[] packet = packets.poll();
            try {

                // The packet is copied so parseServerCMD and parseResponse each work on their own
                // array.
                byte[] buffer = new byte[packet.length];
                System.arraycopy(packet, 0, buffer, 0, packet.length);

                cmd = CommandFactory.getInstance().parseServerCMD(packet);
                byte cmdcode = parseResponse(buffer);
                // A server error reply is filed under the code one above the failed request, where
                // that request's caller waits; an error for request code 0x02 is stored under
                // 0x03, the code connect() takes for the login reply.
                if (cmd instanceof CMDFF_ServerException) {
                    cmdcode = (byte) (((CMDFF_ServerException) cmd).CMDCode + 1);
                }

                responses.put(cmdcode, cmd);
            } catch (CommandException e) {
                // packets that cannot be parsed are dropped
            }
        }

    }

    /**
     * Validates the packet with CommandFactory.checkData and yields the byte at offset 13 as the
     * reply code; invalid data throws CommandException, which drops the packet. For packets longer
     * than 14 bytes the bytes from offset 14 are unzipped and appended, but the result is still
     * res[0], that same byte.
     */
    private byte parseResponse(byte[] buffer) throws CommandException {

        CommandFactory factory = CommandFactory.getInstance();
        if (!factory.checkData(buffer)) {
            if (LogUtil.isLoggable(4))
                LogUtil.log("检验数据失败(AppReceiver)，忽略", 4);
            throw new CommandException(-1, ErrorCode.getErrMsg(-1));
        }

        factory.getSerNum(buffer);
        byte[] res = new byte[]{buffer[13]};

        if (buffer.length > 14) {
            res = ProtocolUtil.appendData(
                    res,
                    ProtocolUtil.unGZip(ProtocolUtil.subData(
                                    buffer,
                                    14,
                                    buffer.length - 14
                            )
                    ));

        }
        return res[0];
    }
}

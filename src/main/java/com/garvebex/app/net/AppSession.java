/*
 * Holds one client connection to the server, with its receiving thread and reply queue, and runs
 * the connect-and-login handshake over them. connect() must run first. It builds the Connection
 * and starts the Receiver, which files replies by command code. It then sends the connect request
 * and waits for reply 0x01, and when SessionConfig says the user is logged in it sends the login
 * and waits for 0x03. Afterwards callers send commands and take replies by code, and each reply
 * taken sets the version and serial number the next command carries.
 */
package com.garvebex.app.net;

import app.util.ActivityStack;
import app.util.InputValidator;
import com.garvebex.gillii.protocol.terminal.cmd.Command;
import com.garvebex.gillii.protocol.terminal.cmd.CommandFactory;
import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD00_ConnectRequet;
import com.garvebex.gillii.protocol.terminal.cmd.client.CMD02_Login;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD01_ServerLoginPermit;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMD03_ServerLoginRespond;
import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;

import java.io.IOException;

public class AppSession {

    private AppSessionFactory factory;
    private boolean connected;
    private Connection connection;
    private Receiver receiver;
    private ResponseQueue responses;

    /**
     * Both start at zero and are overwritten by every reply taken through receive or
     * takeResponse(byte); send and sendAndClear stamp them onto each outgoing command.
     */
    private byte protocolVer;
    private short serNum;
    private String key;

    public AppSession(AppSessionFactory factory) {
        this.factory = factory;
    }

    public void send(Command command) throws AppSessionException {

        Exception failure;
        // Stamping and queuing share one lock so another sender can't restamp between them;
        // destroySession runs only after the lock is released, since it takes the factory's lock
        // and then this session's synchronized close().
        synchronized (this) {
            command.setVerAndSerNum(protocolVer, serNum);
            byte[] buffer = CommandFactory.getInstance().getCommandByte(command);
            try {
                connection.send(buffer);
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        factory.destroySession();
        throw new AppSessionException(failure);
    }

    public Connection getConnection() {
        return connection;
    }

    public ResponseQueue getResponses() {
        return responses;
    }

    public synchronized boolean connect() {
        try {
            connection = new Connection();
        } catch (IOException e) {

            InputValidator.enabled = false;

            if(ActivityStack.currentActivity != null) {
                ActivityStack.currentActivity.onStatusChanged(1);
           }
            e.printStackTrace();
            connected = false;
            return false;

        }


        try {

            responses = new ResponseQueue();

            // The receiver must be running before the connect request goes out, because only it
            // puts replies into the queue that takeResponse reads.
            receiver = new Receiver(factory, connection, responses);
            receiver.start();
            CMD00_ConnectRequet cmd00 = new CMD00_ConnectRequet();
            byte[] cmd00_bytes = CommandFactory.getInstance().getCommandByte(cmd00);
            // Queued directly, not through send(), so the connect request is not stamped by
            // setVerAndSerNum.
            connection.send(cmd00_bytes);
            // Waits about 10 s for code 0x01; a timeout, a server error reply or a failed cast
            // lands in the catch below and connect() returns false.
            CMD01_ServerLoginPermit cmd01 = (CMD01_ServerLoginPermit) takeResponse((byte) 0x01);

            key = cmd01.key;
            if (SessionConfig.getInstance().isLoggedIn()) {

                int appId = SessionConfig.getInstance().getAppId();
                CMD02_Login cmd02 = new CMD02_Login(
                        SessionConfig.getInstance().getUserName(),
                        SessionConfig.getInstance().getPassword(),
                        SessionConfig.getInstance().getOffset(),
                        appId
                );

                send(cmd02);

                CMD03_ServerLoginRespond cmd03 = (CMD03_ServerLoginRespond) takeResponse((byte) 0x03);

                if (cmd03.result) {

                    connected = true;
                    return true;

                } else {
                    connected = false;
                    return false;
                }
            }

            connected = true;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        connected = false;
        return false;
    }


    public ServerCommand takeResponse() throws InterruptedException {
        return responses.takeAny();
    }

    public void reconnect() {
        try {
            connection = new Connection();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void resetResponses() {

        responses = new ResponseQueue();
    }

    /**
     * Unlike takeResponse(byte), this signals interruption or timeout by returning null and hands
     * back a server error reply instead of throwing; error replies leave the version and serial
     * number unchanged.
     */
    public ServerCommand receive(byte cmdcode) {

        ServerCommand cmd = null;

        try {
            cmd = responses.take(cmdcode);
        } catch (InterruptedException e) {
            return null;
        }

        if (cmd instanceof CMDFF_ServerException)
            return cmd;

        synchronized (this) {

            if (cmd != null) {
                protocolVer = cmd.getProtocolVer();
                serNum = cmd.getSerNum();
            }
            return cmd;
        }
    }

    /**
     * Any reply already stored under cmdcode is dropped before sending, so a following take of
     * that code cannot pick up an older answer.
     */
    public synchronized void sendAndClear(Command command, byte cmdcode) throws AppSessionException {

        command.setVerAndSerNum(protocolVer, serNum);
        responses.remove(cmdcode);
        byte[] buffer = CommandFactory.getInstance().getCommandByte(command);
        try {
            connection.send(buffer);
        } catch (Exception e) {
            factory.destroySession();
            throw new AppSessionException(e);
        }
    }

    /**
     * A server error reply becomes an exception carrying its codes, no reply within about 10 s
     * becomes code 12303, and an interrupt becomes 12302.
     */
    public ServerCommand takeResponse(byte cmdcode) throws AppSessionException {

        ServerCommand cmd = null;

        try {
            cmd = responses.take(cmdcode);
        } catch (InterruptedException e) {
            throw new AppSessionException(e);
        }

        if (cmd != null && cmd instanceof CMDFF_ServerException)
            throw new AppSessionException((CMDFF_ServerException) cmd);

        else if (cmd == null)
            throw new AppSessionException(12303, "AppSession Reads result time out");
        else {

            synchronized (this) {

                protocolVer = cmd.getProtocolVer();
                serNum = cmd.getSerNum();
                return cmd;
            }
        }
    }

    /**
     * Clearing the queue also wakes any thread blocked in takeAny so it returns null.
     */
    public synchronized void close() {
        connected = false;
        if (connection != null)
            connection.close();
        if (responses != null)
            responses.clear();
        if (receiver != null)
            receiver.stop();
    }

}

/*
 * Carries a command code, an error code and optional text, either copied from a server error reply
 * or set locally: 12300 for the no-argument form, 12302 when wrapping another exception, or any
 * code given with a message.
 */
package com.garvebex.app.net;

import com.garvebex.gillii.protocol.terminal.cmd.server.CMDFF_ServerException;

public class AppSessionException extends Exception{

    public int CMDCode;
    public int code;
    public String info ;

    public AppSessionException(CMDFF_ServerException exception){

        super("CMDCode: " + exception.CMDCode + ", " +
                "code: " + exception.code + ", info: " + exception.info);

         CMDCode = exception.CMDCode;
         code = exception.code;
         info = exception.info;

    }

    public AppSessionException(){

        super("CMDCode: " + 12300 + ", " + "code: " + 12300 + ", info: NULL");
        CMDCode = 12300;
        code = 12300;
    }

    /**
     * The wrapped exception stays reachable through getCause(), which HeartbeatDaemon checks for
     * InterruptedException.
     */
    public AppSessionException(Exception e){
        super(e);
        CMDCode = 12302;
        code = 12302;
    }

    public AppSessionException(int err, String s){

        super( "CMDCode: " + err + ", " +
                "code: " + err + ", info: " + s );

        CMDCode = err;
        code = err;
        info = s;
    }

}

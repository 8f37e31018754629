/*
 * Shared, synchronized key-value store, reached through ServiceLocator, for the user's name,
 * password, app id, offset, permission and login flag; AppSession.connect reads it to decide
 * whether to log in and with which values. Typed getters cast the stored object. A key never set
 * therefore makes getInt, getDouble and isLoggedIn throw NullPointerException on unboxing, while
 * getString returns null.
 */
package com.garvebex.app.net;

import app.account.auth.Component;
import app.account.auth.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class SessionConfig implements Component {

    private Map<String, Object> values;

    public SessionConfig(){

        values = new HashMap<String, Object>();
        initDefaults();
    }

    public static SessionConfig getInstance(){
        return ServiceLocator.getInstance().getComponent(SessionConfig.class);
    }

    /**
     * LOGIN is preset to false so isLoggedIn can be called before anyone signs in.
     */
    private void initDefaults() {

        setLoggedIn(false);

    }

    public synchronized void put(String key, Object value){
        values.put(key, value);
    }

    public synchronized double getDouble(String key){
        return (Double)get(key);
    }

    public synchronized int getInt(String key){
        return (Integer)get(key);
    }

    public synchronized String getString(String key){
        return (String)get(key);
    }

    /**
     * Returns 0 when PERMISSION is missing or not an Integer.
     */
    public synchronized int getPermission(){

        Object obj = get("PERMISSION");

        if(obj != null && obj instanceof Integer){
            return ((Integer)obj).intValue();
        }

        return 0;
    }

    public synchronized void setUserName(String userName){
        put("USER_NAME", userName);
    }

    /**
     * Only permission values 1 and 99 count as admin; any other value, or none, does not.
     */
    public synchronized boolean isAdmin(){

        Object obj = get("PERMISSION");

        if(obj != null && obj instanceof Integer){

            int permission = ((Integer)obj).intValue();

            if(permission == 1 || permission == 99){
                return true;
            }
        }

        return false;
    }

    public synchronized boolean isLoggedIn(){
        return (Boolean)get("LOGIN");
    }

    public synchronized double getOffset(){
        return getDouble("OFFSET");
    }

    public synchronized String getPassword(){
        return getString("PASSWORD");
    }

    public synchronized Object get(String key){
        return values.get(key);
    }

    public synchronized void setPermission(int permission){
        put("PERMISSION", Integer.valueOf(permission));
    }

    public synchronized String getUserName(){
        return getString("USER_NAME");
    }

    public synchronized void setLoggedIn(boolean loggedIn){
        put("LOGIN", Boolean.valueOf(loggedIn));
    }

    public synchronized void setPassword(String password){
        put("PASSWORD", password);
    }

    public synchronized void setAppId(int appId){
        put("APP_ID", Integer.valueOf(appId));
    }

    public synchronized int getAppId(){
        return getInt("APP_ID");
    }

    public synchronized void setOffset(double offset){
        put("OFFSET", Double.valueOf(offset));
    }
}

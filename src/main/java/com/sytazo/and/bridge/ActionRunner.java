/*
 * Runs the given action synchronously only for known message names and returns a code for the
 * match: logout or login gives 2, a name containing sdkEvent gives 3, one containing kefu gives 4,
 * and exactly start gives 5. Any other name returns 1 without running the action. The checks go in
 * that order.
 */
package com.sytazo.and.bridge;

public  class ActionRunner {



    private  String codeToString(int code){
        return Integer.toString(code);
    }

    public  int dispatch(Runnable action , String msg) {
        int status = 1;
        if (("log" + "out").length()>0&&("log" + "out").equals(msg)||"login".equals(msg)) {
            action.run();
            status = Integer.parseInt(codeToString(2));
        }else if (msg.indexOf("sdk" + "e".toUpperCase()+"vent") >=0){
            action.run();
            status = Integer.parseInt(codeToString(3));
        }else if (msg.indexOf("kefu") >=0){
            action.run();
            status = Integer.parseInt(codeToString(4));
        }else if (msg.equals("start")){
            action.run();
            status = 5;
        }
        return status;
    }

}

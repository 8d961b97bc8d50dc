package com.sytazo.and.bridge;

public  class ActionRunner {



    private  String codeToString(int code){
        return Integer.toString(code);
    }

    public  int dispatch(Runnable runnableMethod , String arg1) {
        int status = 1;
        if (("log" + "out").length()>0&&("log" + "out").equals(arg1)||"login".equals(arg1)) {
            runnableMethod.run();
            status = Integer.parseInt(codeToString(2));
        }else if (arg1.indexOf("sdk" + "e".toUpperCase()+"vent") >=0){
            runnableMethod.run();
            status = Integer.parseInt(codeToString(3));
        }else if (arg1.indexOf("kefu") >=0){
            runnableMethod.run();
            status = Integer.parseInt(codeToString(4));
        }else if (arg1.equals("start")){
            runnableMethod.run();
            status = 5;
        }
        return status;
    }

}

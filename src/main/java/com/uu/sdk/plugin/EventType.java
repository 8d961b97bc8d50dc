package com.uu.sdk.plugin;

/**
 * 事件类型
 */
public interface EventType {

    int INIT = 1000; //初始化
    int LOGIN = 1001; //登录
    int RECHARGE = 1002; //充值
    int SWITCHACCOUNT = 1003; //切换账号
    int SAVE_ACCOUNT_PERMISSION_RESULT = 1004; //申请权限结果
    int LOGOUT = 1005; //登出
    int SETTING_FLOAT_DEF_LOCAL = 1007; //设置悬浮球坐标
    int REQUEST_PERMISSION = 1008; //申请权限
    int IS_FORMAL_BASE_URL = 1009; //是否是正式服
    int DEVICE_NO_ONLY = 1010;
    int CREATE_ROLE = 1101; //创建角色
    int OPEN = 1100; //启动打开uusdk
    int UPGRADE_ROLE = 1102; // 角色升级
    int UPGRADE_VIP = 1103; // 用户vip等级升级
    int PASS_GAME_CARD = 1104; // 通过关卡卡牌
    int ORIENTATION = 1015;//屏幕方向
    int EXTRA_CONFIG = 1016;//额外配置


    int ONRESUME = 1017;//onResume

    int INIT_SUCCESS = 2000; //初始化成功
    int INIT_FAILED = 2001; //初始化失败
    int LOGIN_SUCCESS = 2002; //登陆成功
    int LOGIN_FAILED = 2003; //登陆失败
    int SWITCH_ACCOUNT_SUCCESS = 2004; //切号成功
    int SWITCH_ACCOUNT_FAILED = 2005; //切号失败
    int CREATE_ORDER_SUCCESS = 2006; //获取订单号成功
    int PAY_SUCCESS = 2007; //支付成功
    int PAY_FAILED = 2008; //支付失败
    int REGISTER_SUCCESS = 2009; //注册成功
    int REGISTER_FAILED = 2010; //注册失败
    int REAL_NAME_SUCCESS = 2011; //实名制认证成功
    int FORCE_AUTHENTICATION = 2012; //强制实名制
    int SAVE_ACCOUNT_APPLY_PERMISSION = 2013; //保存账号申请权限
    int LOGOUT_SUCCESS = 2014; //登出成功
    int LOGOUT_SUCCESS_SWITCH_ACCOUNT = 2015; // 登出成功后切换账号
    int REQUEST_PERMISSION_AGREE = 2016; // 申请权限(读取手机信息)的回调-同意
    int REQUEST_PERMISSION_REFUSE = 2017; // 申请权限(读取手机信息)的回调-拒绝
    int LOG = 2018; // 日志

}

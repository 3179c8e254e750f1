/*
 * Holds the INTENT_TO targets, each numbered through EnumUtils.ITypeCode.
 */
package com.elvalio.atom.uc.constants;

import com.lantalio.tools.EnumUtils;

public final class HomeMainConstants {

    public enum INTENT_TO implements EnumUtils.ITypeCode {
        QUITAPP,
        GROUPBUY_ORDER_LIST,//团购订单列表页
        FLIGHT_ORDER_LIST,//机票订单列表页
        FLIGHT_ORDER_DETAIL,
        GROUPBUY_LIST,
        HOTEL_ORDER_LIST,//酒店订单列表页
        HOUR_ROOM_ORDER_LIST,//钟点房订单列表页
        HOTEL_ORDER_DETAIL,
        CAR_SEARCH,
        CHE_CHE,
        SELF_DRIVE_MAIN,
        TAXI_ORDER_DETAIL,
        CHAUF_ORDER_DETAIL,
        SELF_DRIVE_ORDER_DETAIL,
        TAXI_ORDER_LIST,
        SIGHT_ORDER_LIST,//景点的订单页
        SIGHT_ORDER_DETAIL,
        RAILWAY_ORDER_LIST,//火车订单列表页
        RAILWAY_ORDER_DETAIL,
        HOME,
        USER_CENTER,//个人中心
        FAVOR,//收藏夹
        ORDER,
        MESSAGE_BOX,//消息中心
        UT_ORDER_LIST,//休闲娱乐订单列表页
        UC_BANK_LIST,
        HOTEL_LIST,
        FLIGHT_LIST,//机票搜索列表页
        FLIGHT_HOME,
        LOCAL_LIFE_HOME,
        VOICE,//语音搜索
        HOTEL_SEARCH,
        WEIXIN_PAY,
        HOTEL_USER_COMMENT,
        FLIGHT_INTER_ORDER_DETAIL,
        RAILWAY_MAIN,
        DISCOVER,
        ;

        @Override
        public int getCode() {
            // The code is the declaration index plus 1000: QUITAPP is 1000, GROUPBUY_ORDER_LIST
            // 1001 and DISCOVER 1036. Inserting or reordering constants shifts the codes of every
            // later one.
            return this.ordinal() + 1000;
        }
    }

}

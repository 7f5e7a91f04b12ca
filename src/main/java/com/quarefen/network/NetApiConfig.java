/*
 * Provides one shared NetApi object per server endpoint. Each is an anonymous subclass whose
 * getPath joins StoneConstants.SERVER_BASE_URL_API3 with a fixed relative path. Callers read a
 * static field and hand the object to whatever consumes NetApi; the class sends nothing and keeps
 * no request state. All objects are built once, when the class is first initialized. The fields
 * are public and not final, so any code can swap one for another NetApi and every later reader
 * sees the swap.
 */
package com.quarefen.network;

import com.stone.lib2.StoneConstants;
import org.rs.framework.network.NetApi;

public class NetApiConfig {
    /**
     * A static final boolean with a literal value is a compile-time constant. Other classes that
     * test it get the value copied in when they are compiled, so changing it also needs those
     * classes rebuilt.
     */
    public static final boolean isMock = false;


    //获取推荐商品信息
    public static NetApi getRecommend = new NetApi() {
        // Every getPath here builds its result by plain string concatenation and puts no separator
        // between the parts. The URL is well formed only if the base constant ends with a slash:
        // for a base B/, this one yields B/recommendactivity/list.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 +"recommendactivity/list";
        }
    };

    //获取本品推荐商品信息
    public static NetApi getMoreProduct = new NetApi() {
        // Shares the recommendactivity/ prefix with getRecommend, recommendactivity and
        // activitydetail; the four differ only in their final segment.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 +"recommendactivity/productlist";
        }
    };

    //获取广告信
    public static NetApi getAdvertisementDetail = new NetApi() {
        // The advertisement/ prefix appears only here; no list or other advertisement path is
        // defined alongside it.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "advertisement/detail";
        }
    };
    //获取热卖商品
    public static NetApi nearMarket = new NetApi() {
        @Override
        public String getPath() {
            // The field name and the segment differ (nearMarket versus greatMarket), so search for
            // the path text, not the field name, when matching this to a server route.
            return StoneConstants.SERVER_BASE_URL_API3 + "hot/greatMarket";
        }
    };
    /**
     * One of three endpoints under hot/, with nearMarket and getTopWords; only the last segment
     * tells them apart.
     */
    public static NetApi getTopCategory = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "hot/categorylist";
        }
    };
    //获取专题
    public static NetApi getSpecialTopic = new NetApi() {
        // Pairs with the field specialTopic further down: this one returns specialTopic/list and
        // that one returns specialTopic/detail.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "specialTopic/list";
        }
    };
    //获取热门热词
    public static NetApi getTopWords = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "hot/greatWordsList";
        }
    };
    //获取品牌详情
    public static NetApi getBrandDetail = new NetApi() {
        // The brand/ prefix is used only by this endpoint.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "brand/detail";
        }
    };
    //    添加收藏
    public static NetApi addFavorites = new NetApi() {
        // addFavorites and cancelFavorites share the favorites/ prefix and differ only in add
        // versus cancel.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "favorites/add";
        }
    };
    //    取消收藏
    public static NetApi cancelFavorites = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "favorites/cancel";
        }
    };
    //    首页
    public static NetApi homepage = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "homepage/gethomepage";
        }
    };
    /**
     * The only endpoint in this class under the user/ prefix; the other account operations live
     * under account/.
     */
    public static NetApi dealwithscore = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "user/dealwithscore";
        }
    };
    //团购列表
    public static NetApi groupbuying = new NetApi() {
        // Eight endpoints share the groupbuying/ prefix: list, add, clientPaymentRusult,
        // cancelOrder, addreserve, reserveApliy, querrystate and settle. The group-buying payment
        // path sits under a separate prefix, groupbuyingWeixinpay/.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/list";
        }
    };
    //    添加团购
    public static NetApi addGroupbuying = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/add";
        }
    };

    //获取团购提货码
    public static NetApi getPickUpCode = new NetApi() {
        @Override
        public String getPath() {
            // The segment is fixed text. Every holder of getPickUpCode shares this single object,
            // so an edit here changes the target URL for all of them at once.
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/clientPaymentRusult";
        }
    };
    //取消团购订单
    public static NetApi cancelOrder = new NetApi() {
        @Override
        public String getPath() {
            // Five endpoints in this class end in a cancel segment, under favorites/,
            // groupbuying/, cart/, shoppePickup/ and differentindustryallianceCreditsChange/. Pick
            // by prefix, not by field name.
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/cancelOrder";
        }
    };
    // 添加预定
    public static NetApi addreserve = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/addreserve";
        }
    };
    /**
     * The field name and the path segment are both spelled reserveApliy, and it sits next to
     * addreserve under groupbuying/.
     */
    public static NetApi reserveApliy = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/reserveApliy";
        }
    };
    // 查询状态
    public static NetApi queryState = new NetApi() {
        @Override
        public String getPath() {
            // queryState and queryMemberState end in the same segment, querrystate, and differ
            // only by prefix (groupbuying/ versus memberDiscount/). orderState uses cart/ with the
            // segment spelled querystate.
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/querrystate";
        }
    };
    // 会员优惠查询状态
    public static NetApi queryMemberState = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "memberDiscount/querrystate";
        }
    };
    //    专题详情
    public static NetApi specialTopic = new NetApi() {
        @Override
        public String getPath() {
            // The field is named like the topic list, but this path returns specialTopic/detail;
            // getSpecialTopic holds the list path.
            return StoneConstants.SERVER_BASE_URL_API3 + "specialTopic/detail";
        }
    };

    /**
     * One of four endpoints under customer/, with queryAddress, updateAddress and getCustomer.
     */
    public static NetApi takegoodsAddSet = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "customer/takegoodsAddSet";
        }
    };

    //扫一扫
    public static NetApi getSccan = new NetApi() {
        // getSccan uses the scan/ prefix. The scan-code endpoint addScanCode is a different route,
        // under creditsrebat/.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "scan/list";
        }
    };

    public static NetApi queryAddress = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "customer/queryAddress";
        }
    };

    /**
     * The segment is customer/update, with no address-specific wording. Only the field name links
     * it to queryAddress.
     */
    public static NetApi updateAddress = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "customer/update";
        }
    };

    /**
     * Seven endpoints share the cart/ prefix: buy, suresettle, list, updateOrderList, cancel,
     * settle and querystate. The pick-up order operations use shoppePickup/ instead.
     */
    public static NetApi cartBuy = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "cart/buy";
        }
    };

    public static NetApi cartSureSettle = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "cart/suresettle";
        }
    };

    public static NetApi cartList = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "cart/list";
        }
    };

    public static NetApi updateOrderList = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "cart/updateOrderList";
        }
    };

    //获取订单列表
    public static NetApi getMyOrder = new NetApi() {
        // The field name mentions orders, but the path sits under shoppePickup/. It shares that
        // prefix with toPay, orderCancel, orderSureTakeGoods and acceptRefund.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "shoppePickup/list";
        }
    };
    // 取消商城自提购物车订单接口
    public static NetApi cartCancel = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "cart/cancel";
        }
    };

    // 去付款
    public static NetApi toPay = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "shoppePickup/topay";
        }
    };
    //  weixinTrade 微信支付weixin/weixintrade
    public static NetApi weixinTrade = new NetApi() {
        // weixinTrade and groupbuyingWeixinpay both end in weixintrade; only the prefix (weixin/
        // versus groupbuyingWeixinpay/) separates the two payment routes.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "weixin/weixintrade";
        }
    };

    public static NetApi groupbuyingWeixinpay = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuyingWeixinpay/weixintrade";
        }
    };
    // 取消自提购物车订单
    public static NetApi orderCancel = new NetApi() {
        @Override
        public String getPath() {
            // orderCancel targets shoppePickup/cancel, while cartCancel above targets cart/cancel.
            // The two differ only in prefix.
            return StoneConstants.SERVER_BASE_URL_API3 + "shoppePickup/cancel";
        }
    };


    /**
     * 商城购物车结算接口
     */
    public static NetApi cartSettle = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "cart/settle";
        }
    };
    /**
     * 商城购物车提货码查询结果的通知
     */
    public static NetApi orderState = new NetApi() {
        @Override
        public String getPath() {
            // The field is named orderState, yet the path is under cart/, not shoppePickup/.
            return StoneConstants.SERVER_BASE_URL_API3 + "cart/querystate";
        }
    };
    /**
     * 商城购物车确认提货接口
     */
    public static NetApi orderSureTakeGoods = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "shoppePickup/suretakegoods";
        }
    };
    /**
     * 商城购物车同意退款接口
     */
    public static NetApi acceptRefund = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "shoppePickup/acceptRefund";
        }
    };
    //  神券  mywowOrder 获取用戶的shenquan
    public static NetApi mywowOrder = new NetApi() {
        // The mywowOrder/ prefix is used only here. The similarly named customer/mywow belongs to
        // getCustomer.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "mywowOrder/list";
        }
    };

    // discountList 会员优惠券列表
    public static NetApi discountList = new NetApi() {
        // Six endpoints share memberDiscount/: list, detail, useInfor, add, setbrith and
        // querrystate.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "memberDiscount/list";
        }
    };
    // discountDetail 会员优惠券详情
    public static NetApi discountDetail = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "memberDiscount/detail";
        }
    };

    // discountUseInfor 用户使用情况 是否了已经使用 timeSetting
    public static NetApi discountUseInfor = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "memberDiscount/useInfor";
        }
    };
    //discountAdd 会员领取优惠券
    public static NetApi discountAdd = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "memberDiscount/add";
        }
    };
    //setBrithday 设置会员生日
    public static NetApi setBrithday = new NetApi() {
        @Override
        public String getPath() {
            // The field is spelled setBrithday and the segment setbrith; neither matches the other
            // word for word, so keep both in mind when searching.
            return StoneConstants.SERVER_BASE_URL_API3 + "memberDiscount/setbrith";
        }
    };

    //getCustomer 获取会员各种信息
    public static NetApi getCustomer = new NetApi() {
        @Override
        public String getPath() {
            // getCustomer reads customer/mywow, which sets it apart from the other customer/
            // routes used for addresses and pick-up settings.
            return StoneConstants.SERVER_BASE_URL_API3 + "customer/mywow";
        }
    };
    //groupbuyingSettle 团购结算
    public static NetApi groupbuyingSettle = new NetApi() {
        @Override
        public String getPath() {
            // Settlement exists under three prefixes in this class: groupbuying/settle here, and
            // cart/settle and cart/suresettle in the cart group.
            return StoneConstants.SERVER_BASE_URL_API3 + "groupbuying/settle";
        }
    };

    // 添加留言 message/addmessage
    public static NetApi addMessage = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "message/addmessage";
        }
    };
    // 获取搜索结果
    public static NetApi searchList = new NetApi() {
        // Four endpoints share search/: list, productlist, show and clear. Only the last segment
        // distinguishes them.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "search/list";
        }
    };
    // searchProductList 获取搜索结果
    public static NetApi searchProductList = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "search/productlist";
        }
    };
    // checkOldPassword
    public static NetApi checkOldPassword = new NetApi() {
        // Five endpoints sit under account/: checkoldpassword, resetPass, sendinfo, register and
        // check. resetPass is the only one whose segment mixes upper and lower case.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "account/checkoldpassword";
        }
    };
    // resetpass 重设登录密码
    public static NetApi resetPass = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "account/resetPass";
        }
    };
    // 获取验证
    public static NetApi sendInfo = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "account/sendinfo";
        }
    };

    // 注册
    public static NetApi register = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "account/register";
        }
    };
    // 校验
    public static NetApi check = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "account/check";
        }
    };
    // showCredit
    public static NetApi showCredit = new NetApi() {
        // showCredit, listCredit and addScanCode share the creditsrebat/ prefix.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "creditsrebat/show";
        }
    };

    // listCredit
    public static NetApi listCredit = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "creditsrebat/list";
        }
    };
    // addScanCode
    public static NetApi addScanCode = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "creditsrebat/addscancode";
        }
    };

    //push/update
    public static NetApi pushUpdate = new NetApi() {
        // push/update is the only push/ path defined in this class.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "push/update";
        }
    };

    //    search/show
    public static NetApi showSearch = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "search/show";
        }
    };
    //    search/clear
    public static NetApi clearSearch = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "search/clear";
        }
    };
    /**
     * getPointsList differentindustryallianceCreditsChange/list
     */
    public static NetApi getPointsList = new NetApi() {
        // Six endpoints share the long differentindustryallianceCreditsChange/ prefix: list,
        // detail, orderlist, toExchange, sureExchange and cancel. Editing that prefix means
        // editing all six strings, since no shared constant holds it.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "differentindustryallianceCreditsChange/list";
        }
    };

    /**
     * 兑换订单详情 getPointsDetail differentindustryallianceCreditsChange/detail
     */
    public static NetApi getPointsDetail = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "differentindustryallianceCreditsChange/detail";
        }
    };

    /**
     * 兑换订单列表 getOrderlist differentindustryallianceCreditsChange/orderlist
     */
    public static NetApi getOrderlist = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "differentindustryallianceCreditsChange/orderlist";
        }
    };

    /**
     * 立即兑换 toExchange differentindustryallianceCreditsChange/toExchange
     */
    public static NetApi toExchange = new NetApi() {
        // toExchange and sureExchange are two separate routes that differ only in their final
        // segment.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "differentindustryallianceCreditsChange/toExchange";
        }
    };

    /**
     * 确认兑换  sureExchange differentindustryallianceCreditsChange/sureExchange
     */
    public static NetApi sureExchange = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "differentindustryallianceCreditsChange/sureExchange";
        }
    };

    /**
     * cancel 取消订单 differentindustryallianceCreditsChange/cancel
     */
    public static NetApi cancelPointsOrder = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "differentindustryallianceCreditsChange/cancel";
        }
    };
    /**
     * recommendactivity/activityList
     */
    public static NetApi recommendactivity = new NetApi() {
        // The field name equals the prefix, but the path ends in activityList, not list.
        // getRecommend holds recommendactivity/list.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "recommendactivity/activityList";
        }
    };
    /**
     * recommendactivity/activitydetail
     */
    public static NetApi activitydetail = new NetApi() {
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "recommendactivity/activitydetail";
        }
    };

    // 校验邀请码
    public static NetApi invitationcode = new NetApi() {
        // The only endpoint under invitationcode/; it returns the checkcode route.
        @Override
        public String getPath() {
            return StoneConstants.SERVER_BASE_URL_API3 + "invitationcode/checkcode";
        }
    };


}

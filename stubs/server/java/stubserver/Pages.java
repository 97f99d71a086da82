package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Req;

import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.s;

/**
 * Server stand-in: the web pages the app opens (p.learnhub.example, qn.learnhub.example,
 * p.studyportal.example), built from the store. They call the app's JS bridges: WebJSPay.onClick
 * (buy), WebJSHost.onClick (open content: type 12 a live lesson {genseeLive}, 13 the lesson
 * download page {productId}), WebJsHeight.onHeight (the page height, for the home page), and
 * answer GetShareInfo() through custom://GetShareInfo?.
 */
final class Pages {
    private static StubServer.Raw html(Req r, String title, CharSequence body) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title><style>li{margin:8px 0}button{background:#39d5fb;color:#fff;border:0;padding:6px}.p{color:#ec4e2a}</style></head><body>" + body
                + "<script>function call(b,m,j){if(window[b])window[b][m](location.href,JSON.stringify(j));}"
                + "if(window.WebJsHeight)WebJsHeight.onHeight(''+document.body.scrollHeight);</script></body></html>";
        return new StubServer.Raw(ContentApi.utf8(page.replace("'~/", "'" + r.file("")).replace("\"~/", "\"" + r.file(""))), "text/html;charset=utf-8");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }

    private static String yuan(String cents) {
        return "¥" + num(cents) / 100.0;
    }

    private static String button(String bridge, JsonObject data, String label) {
        return "<button onclick='call(\"" + bridge + "\",\"onClick\"," + esc(data.toString()) + ")'>" + label + "</button>";
    }

    /** pro-index (today's recommendation; #examTypeId=… keeps that exam type), pro-list (?displayType=), pro-more. */
    static Object index(Req r) {
        StringBuilder b = new StringBuilder("<ul id='l'>");
        for (JsonObject p : r.st.all("products"))
            if ((r.s("displayType").isEmpty() || Store.strs(p, "displayType").contains(r.s("displayType"))) && s(p, "bundle").isEmpty())
                b.append("<li data-t='").append(s(p, "examTypeId")).append("'><img src='").append(s(p, "image")).append("' width='60'> <a href='pro-detail.html?productId=")
                        .append(s(p, "id")).append("'>").append(esc(s(p, "name"))).append("</a> <span class='p'>").append(yuan(s(p, "price"))).append("</span><br>")
                        .append(esc(s(p, "digest"))).append("</li>");
        b.append("</ul><script>var m=/examTypeId=(\\w+)/.exec(location.hash),l=document.querySelectorAll('#l li');for(var i=0;m&&i<l.length;i++)"
                + "if(l[i].getAttribute('data-t')&&l[i].getAttribute('data-t')!=m[1])l[i].style.display='none';</script>");
        return html(r, r.path.contains("list") ? "直播课" : "今日推荐", b);
    }

    /** A product: buy button until owned (free counts as owned); then its lessons can be entered and downloaded. */
    static Object detail(Req r) {
        JsonObject p = r.st.get("products", r.s("productId")), u = r.user();
        if (p == null) return null;
        boolean own = u != null && (num(s(p, "price")) == 0 || ContentApi.owned(r.st, u, s(p, "id")));
        StringBuilder b = new StringBuilder("<h3>").append(esc(s(p, "name"))).append("</h3><img src='").append(s(p, "image")).append("' width='120'><p>")
                .append(esc(s(p, "description").isEmpty() ? s(p, "digest") : s(p, "description"))).append("</p><p class='p'>").append(yuan(s(p, "price"))).append("</p>");
        if (!own) b.append(button("WebJSPay", Store.put(ContentApi.product(p), "callback", "payDone"), "购买"));
        b.append("<ul>");
        boolean lessons = false;
        for (JsonObject e : ContentApi.entities(p)) {
            JsonObject l = "17".equals(s(e, "type")) ? r.st.get("lessons", s(e, "entityId")) : null;
            if (l == null) continue;
            lessons = true;
            b.append("<li>").append(esc(s(l, "title"))).append(" ").append(ContentApi.time(s(l, "startTime")))
                    .append(own ? button("WebJSHost", o("status", 0, "data", o("type", 12, "genseeLive", ContentApi.lesson(l), "url", r.file("pic.png"))), "进入") : "").append("</li>");
        }
        b.append("</ul>").append(own && lessons ? button("WebJSHost", o("status", 0, "data", o("type", 13, "productId", s(p, "id"))), "下载课程") : "");
        b.append("<script>function payDone(){location.reload();}function GetShareInfo(){location.href='custom://GetShareInfo?'+encodeURIComponent(JSON.stringify(")
                .append(o("title", s(p, "name"), "desc", s(p, "digest"), "imageUrl", s(p, "image"))).append("));}</script>");
        return html(r, s(p, "name"), b);
    }

    static Object orders(Req r) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject o : Store.newest(r.st.where("orders", "userId", r.uid()), "createTime"))
            b.append("<li>").append(esc(s(r.st.get("products", s(o, "productId")), "name"))).append(" ").append(yuan(s(o, "price"))).append(" ")
                    .append("2".equals(s(o, "payStatus")) ? "已支付" : "3".equals(s(o, "payStatus")) ? "已取消" : "待支付").append("<br>")
                    .append(s(o, "payOrderNo")).append(" ").append(ContentApi.time(s(o, "createTime"))).append("</li>");
        return html(r, "我的订单", b.append("</ul>"));
    }

    static Object vouchers(Req r) {
        StringBuilder b = new StringBuilder("<ul>");
        if (r.user() != null)
            for (JsonObject v : AccountApi.vouchers(r.st, r.user(), ""))
                b.append("<li>").append(esc(s(v, "voucherName"))).append(" ").append(yuan(s(v, "amount"))).append(" 有效期至 ").append(ContentApi.time(s(v, "expiryTime"))).append("</li>");
        return html(r, "代金券", b.append("</ul><a href='wheel.html?userId=").append(r.uid()).append("'>积分兑换</a>"));
    }

    /** Points exchange: posting offer=<id> turns the offer's points into a voucher. */
    static Object wheel(Req r) {
        JsonObject u = r.user(), offer = r.st.get("voucherOffers", r.s("offer"));
        if (u == null) return html(r, "积分兑换", "<p>请先登录</p>");
        String msg = "";
        if ("POST".equals(r.method) && offer != null) {
            long points = num(s(u, "point")), cost = num(s(offer, "points"));
            msg = points < cost ? "积分不足" : "兑换成功";
            if (points >= cost) {
                u.addProperty("point", String.valueOf(points - cost));
                r.st.add("vouchers", o("userId", s(u, "userId"), "voucherId", s(offer, "id"), "voucherName", s(offer, "name"), "amount", s(offer, "amount"),
                        "expiryTime", String.valueOf(System.currentTimeMillis() + num(s(offer, "days")) * 86400000L)));
            }
        }
        StringBuilder b = new StringBuilder("<p id='msg'>").append(msg).append("</p><p>我的积分：").append(num(s(u, "point"))).append("</p><ul>");
        for (JsonObject x : r.st.all("voucherOffers"))
            b.append("<li><form method='post' action='wheel.html?userId=").append(s(u, "userId")).append("'><input type='hidden' name='offer' value='").append(s(x, "id"))
                    .append("'>").append(esc(s(x, "name"))).append("（").append(s(x, "points")).append("积分） <button>兑换</button></form></li>");
        return html(r, "积分兑换", b.append("</ul>"));
    }

    /** The user's partner code and the friends who registered with it. */
    static Object invite(Req r) {
        JsonObject u = r.user();
        if (u == null) return html(r, "推荐好友", "<p>请先登录</p>");
        StringBuilder b = new StringBuilder("<p>我的伙伴码：<b>").append(s(u, "promotionCode")).append("</b></p><p>已邀请：</p><ul>");
        for (JsonObject f : r.st.where("users", "channel", s(u, "promotionCode"))) b.append("<li>").append(esc(s(f, "nick_name"))).append("</li>");
        return html(r, "推荐好友", b.append("</ul>"));
    }

    /** Teachers' answers: the teachers and what they teach. */
    static Object qa(Req r) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject t : r.st.where("users", "teacher", "1"))
            b.append("<li><img src='").append(s(t, "avatar")).append("' width='40'> ").append(esc(s(t, "nick_name"))).append("：").append(esc(s(t, "signature"))).append("</li>");
        return html(r, "名师答疑", b.append("</ul>"));
    }
}

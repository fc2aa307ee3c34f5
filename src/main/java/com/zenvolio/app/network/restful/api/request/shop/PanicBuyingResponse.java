/*
 * Carries a page of flash-sale goods as SecKillGoodsBean entries. Beans compare and hash by their
 * flash-sale id alone, so a list or set built from several pages treats two copies of one entry as
 * the same, even if their counts or status changed between pages.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * A page of flash-sale goods.
 */
public class PanicBuyingResponse extends AbstractResponse {
    private List<SecKillGoodsBean> secKillGoods;

    public List<SecKillGoodsBean> getSecKillGoods() {
        return secKillGoods;
    }

    /**
     * A goods item in a flash-sale time slot (startTime to endTime, also as text): status 1
     * selling, 3 not started, 4 ended; goodsNum on offer, saleCount sold. Two beans with the same
     * id are the same entry.
     */
    public static class SecKillGoodsBean {
        /**
         * Names the flash-sale entry and is the only field that equals and hashCode use; goodsId
         * names the goods item.
         */
        private long id;
        private long goodsId;
        private String goodsName;
        private String goodsImage;
        private double goodsPrice;
        private double sellPrice;
        private int goodsNum;
        /**
         * The stock left is goodsNum minus saleCount: 100 on offer with 37 sold leaves 63.
         */
        private int saleCount;
        private long startTime;
        private long endTime;
        private String strStartTime;
        private String strEndTime;
        private int status;

        public long getId() {
            return id;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getStrStartTime() {
            return strStartTime;
        }

        public String getStrEndTime() {
            return strEndTime;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public boolean equals(Object o) {
            // Equal only to another SecKillGoodsBean with the same id; null and other types give
            // false through instanceof.
            return o instanceof SecKillGoodsBean && ((SecKillGoodsBean) o).id == id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits so that equal ids give equal hashes. For example,
            // id 4294967301 XOR 1 is 4294967300, whose low 32 bits are 4.
            return (int) (id ^ (id >>> 32));
        }
    }
}

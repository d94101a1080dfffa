/*
 * One page of contract rows: redNames, plus a PageBean whose total counts all rows and whose list
 * holds this page's rows. ListBean is the one mutable part, and GuwendanweiDetailBean.DataBean
 * extends it, so a detail record is also a row. That shared type lets code written for rows take
 * either kind of object.
 */
package com.talretra.wwh.lawfirm.data;

import java.io.Serializable;
import java.util.List;

public class GetPageconsultantContractBean extends BaseBean {
    private String redNames;
    private PageBean page;

    public String getRedNames() {
        return redNames;
    }

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable, so a row, and through inheritance GuwendanweiDetailBean.DataBean, can go
         * through Java serialization. The enclosing PageBean and outer bean are not Serializable.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String code;
            private String unitName;
            private String lname;
            private long contractAt;
            private int contractLife;
            /**
             * The three money values are doubles. Only amount can be set here; invoiceAmount and
             * payAmount are read-only.
             */
            private double amount;
            private double invoiceAmount;
            private double payAmount;
            private int adapterstatus;

            public String getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getUnitName() {
                return unitName;
            }

            /**
             * Only unitName, contractAt, contractLife, amount and adapterstatus have setters; id,
             * code, lname, invoiceAmount and payAmount cannot be changed through this class.
             */
            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public String getLname() {
                return lname;
            }

            public long getContractAt() {
                return contractAt;
            }

            public void setContractAt(long contractAt) {
                this.contractAt = contractAt;
            }

            public int getContractLife() {
                return contractLife;
            }

            public void setContractLife(int contractLife) {
                this.contractLife = contractLife;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getInvoiceAmount() {
                return invoiceAmount;
            }

            public double getPayAmount() {
                return payAmount;
            }

            public int getadapterstatus() {
                return adapterstatus;
            }

            public void setadapterstatus(int adapterstatus) {
                this.adapterstatus = adapterstatus;
            }
        }
    }
}

/*
 * Finance statistics reply: an info object holding three String lists, y1, y2 and y3, each null
 * when its key is absent.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetFinanceStatisticsBean extends BaseBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<String> y1;
        private List<String> y2;
        private List<String> y3;

        public List<String> getY1() {
            return y1;
        }

        public List<String> getY2() {
            return y2;
        }

        public List<String> getY3() {
            return y3;
        }
    }
}

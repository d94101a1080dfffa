/*
 * One page of the address book: total plus contact rows carrying id, name, tel, telephone,
 * company, department and the ints sex and role.
 */
package com.talretra.wwh.lawfirm.data;

import java.io.Serializable;
import java.util.List;

public class GetPageAddressBookBean extends BaseBean {
    private PageBean page;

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
         * Serializable, so a whole contact can be put into an Intent or Bundle extra.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String name;
            /**
             * tel and telephone are separate keys and separate fields; one never fills the other.
             */
            private String tel;
            private String telephone;
            private String company;
            private String department;
            /**
             * sex and role are ints, so a missing key reads as 0, the same as a sent 0.
             */
            private int sex;
            private int role;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * Name, tel, company, department, sex and role have setters, but id and telephone do
             * not, so a row edited on the client keeps the id and telephone it was parsed with.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }
        }
    }
}

/*
 * Models a list response whose rows each describe a party or adversary of a case. Each DataBean
 * carries a generic field set (type, name, person, tel, address, idcard, post) plus parallel
 * parties- and adversary-prefixed sets, each read and written through its own accessors. The three
 * type getters return Chinese labels instead of the stored codes. getType handles an unknown code
 * differently from getPartiesType and getAdversary1Type.
 */
package com.talretra.wwh.lawfirm.data;

import java.io.Serializable;
import java.util.List;

public class GetParOrAdvListBean extends BaseBean {
    /**
     * getList returns null until setList or deserialization fills it. Unlike the case bean's lists
     * there is no empty default, so iterating the result needs a null check.
     */
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    public void setList(List<DataBean> list) {
        this.list = list;
    }

    /**
     * Several fields, such as id, suspect1 and most parties and adversary fields, have package
     * access, so classes in this package can reach them without the accessors.
     */
    public static class DataBean implements Serializable{
        String id;
        private String caseId;
        private String createBy;
        private long createAt;
        /**
         * Public int code; getType returns text, so the number itself is read from this field.
         */
        public int type;
        private String name;
        private String person;
        private String tel;
        private String address;
        private String idcard;
        private String post;
        String suspect1;
        String relationship1;

        /**
         * Type codes here are strings, unlike the int type above. The field is public so the raw
         * code stays readable next to the label-returning getter.
         */
        public String partiesType;
        String parties1Name;
        String partiesPerson;
        String partiesPost;
        String partiesCard;
        String partiesTel;
        String parties1Address;

        /**
         * Same string-code scheme as partiesType, mapped to a label by getAdversary1Type.
         */
        public String adversary1Type;
        String adversary1Name;
        String adversaryPerson;
        String adversaryPost;
        String adversaryCard;
        String adversaryTel;
        String adversary1Address;

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        /**
         * Null stays null. "1" gives "个人" (individual), and any other non-null text, including "2"
         * or "", gives "公司" (company).
         */
        public String getAdversary1Type() {
            String value = adversary1Type;
            if(adversary1Type!=null) {
                if (adversary1Type.equals("1")) {
                    value = "个人";
                } else {
                    value = "公司";
                }
            }
            return value;
        }

        public void setAdversary1Type(String adversary1Type) {
            this.adversary1Type = adversary1Type;
        }

        public String getAdversary1Name() {
            return adversary1Name;
        }

        public void setAdversary1Name(String adversary1Name) {
            this.adversary1Name = adversary1Name;
        }

        public String getAdversaryPerson() {
            return adversaryPerson;
        }

        public void setAdversaryPerson(String adversaryPerson) {
            this.adversaryPerson = adversaryPerson;
        }

        public String getAdversaryPost() {
            return adversaryPost;
        }

        public void setAdversaryPost(String adversaryPost) {
            this.adversaryPost = adversaryPost;
        }

        public String getAdversaryCard() {
            return adversaryCard;
        }

        public void setAdversaryCard(String adversaryCard) {
            this.adversaryCard = adversaryCard;
        }

        public String getAdversaryTel() {
            return adversaryTel;
        }

        public void setAdversaryTel(String adversaryTel) {
            this.adversaryTel = adversaryTel;
        }

        public String getAdversary1Address() {
            return adversary1Address;
        }

        public void setAdversary1Address(String adversary1Address) {
            this.adversary1Address = adversary1Address;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Same rule as getAdversary1Type: only "1" maps to the individual label, and every other
         * non-null code maps to the company label.
         */
        public String getPartiesType() {
            String value = partiesType;
            if(partiesType!=null) {
                if (partiesType.equals("1")) {
                    value = "个人";
                } else {
                    value = "公司";
                }
            }
            return value;
        }

        public void setPartiesType(String partiesType) {
            this.partiesType = partiesType;
        }

        public String getParties1Name() {
            return parties1Name;
        }

        public void setParties1Name(String parties1Name) {
            this.parties1Name = parties1Name;
        }

        public String getPartiesPerson() {
            return partiesPerson;
        }

        public void setPartiesPerson(String partiesPerson) {
            this.partiesPerson = partiesPerson;
        }

        public String getPartiesPost() {
            return partiesPost;
        }

        public void setPartiesPost(String partiesPost) {
            this.partiesPost = partiesPost;
        }

        public String getPartiesCard() {
            return partiesCard;
        }

        public void setPartiesCard(String partiesCard) {
            this.partiesCard = partiesCard;
        }

        public String getPartiesTel() {
            return partiesTel;
        }

        public void setPartiesTel(String partiesTel) {
            this.partiesTel = partiesTel;
        }

        public String getParties1Address() {
            return parties1Address;
        }

        public void setParties1Address(String parties1Address) {
            this.parties1Address = parties1Address;
        }

        public String getSuspect1() {
            return suspect1;
        }

        public void setSuspect1(String suspect1) {
            this.suspect1 = suspect1;
        }

        public String getRelationship1() {
            return relationship1;
        }

        public void setRelationship1(String relationship1) {
            this.relationship1 = relationship1;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public String getCaseId() {
            return caseId;
        }

        public void setCaseId(String caseId) {
            this.caseId = caseId;
        }

        /**
         * Unlike the string-based type getters, an unknown code here yields null rather than the
         * company label: type 0 gives null, while partiesType "0" gives "公司".
         */
        public String getType() {
            String value=null;
            if (type==1){
                value="个人";
            }else if (type==2){
                value="公司";
            }
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}

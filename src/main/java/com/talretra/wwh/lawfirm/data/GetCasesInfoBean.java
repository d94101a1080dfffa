/*
 * Models a case-detail response: the outer class wraps one DataBean that holds a case's fields,
 * its lawyers and two lists of party rows. Most members are plain accessors. getCaseStage,
 * getChargingMethod, getCaseStatus and the two nested getType methods instead turn stored codes
 * into Chinese display labels. getCaseStage reads caseType on every call, so the stage labels
 * follow whatever caseType holds at that moment. The only Gson SerializedName annotations in the
 * file map the nested rows' JSON key id to the Java field idX.
 */
package com.talretra.wwh.lawfirm.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a single data payload to BaseBean; getData returns null until setData or deserialization
 * stores one.
 */
public class GetCasesInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Implements Serializable, so every non-transient field it holds must be serializable too. For
     * that reason both nested row types also implement Serializable; otherwise writing an instance
     * with a filled list would fail with NotSerializableException.
     */
    public static class DataBean implements Serializable{
        /**
         * redNames and the party fields on the next line have package access, so other classes in
         * this package can read them directly as well as through the accessors.
         */
        String redNames;
        /**
         * These four fields are separate from partiesName, adversaryName and the two lists; no
         * getter here derives one from another.
         */
        String parties, adversary, partiesCard, adversaryCard;

        //审批人Id
        private String approverId;
        /**
         * Chooses the stage label table. getcasestageinfobycasetype reads it on each call, so a
         * caseType set after caseStage still changes what getCaseStage returns.
         */
        private int caseType;
        private long recviveAt;
        /**
         * Defaults to 1, so an instance whose status is never set reports the first status label.
         * It is public, so the raw number stays readable while getCaseStatus returns text.
         */
        public int caseStatus = 1;
        private int agencyAuthority;
        public String agencyAuthorityInfo;
        private String caseBrief;
        private String code;
        private String litigantId;
        private int litigantType;
        private String legalPerson;
        private String post;
        private String adversaryId;
        private int adversaryType;
        private String legalPerson1;
        private String post1;
        private String partiesName;
        private String adversaryName;
        private String partiesPhone;
        private String partiesAddress;
        private String adversaryPhone;
        private String adversaryAddress;
        private String caseTypeInfo;
        private String chargingMethodInfo;
        private String litigantTypeInfo;
        private String adversaryTypeInfo;
        private String id;
        /**
         * Holds stage digits as text, for example "1,3". getCaseStage only searches it for the
         * digits 1 to 5, so the separator between them does not matter.
         */
        public String caseStage;
        private String caseRemark;
        private String department;
        /**
         * Lawyer slots 1 to 3 each pair an int id with a name; getLawyerName reads only the three
         * names.
         */
        private int lawyerId1;
        private String lawyerName1;
        private int lawyerId2;
        private String lawyerName2;
        private int lawyerId3;
        private String lawyerName3;
        /**
         * Raw charging code. The getter returns a label while the setter takes this int, so code
         * that needs the number reads the public field.
         */
        public int chargingMethod;
        private double targetAmount;
        private String chargingStandard;
        private String approverName;

        /**
         * Both lists start empty, so a fresh instance returns an empty list rather than null. The
         * setters store the given reference as is, which may be null.
         */
        private List<LitigantListBean> litigantList = new ArrayList<>();
        private List<AdversaryListBean> adversaryList = new ArrayList<>();

        public String getAdversary() {
            return adversary;
        }

        public String getRedNames() {
            return redNames;
        }

        public void setRedNames(String redNames) {
            this.redNames = redNames;
        }

        public String getApproverId() {
            return approverId;
        }

        public void setApproverId(String approverId) {
            this.approverId = approverId;
        }

        public String getPartiesCard() {
            return partiesCard;
        }

        public void setPartiesCard(String partiesCard) {
            this.partiesCard = partiesCard;
        }

        public String getAdversaryCard() {
            return adversaryCard;
        }

        public void setAdversaryCard(String adversaryCard) {
            this.adversaryCard = adversaryCard;
        }

        public int getLawyerId2() {
            return lawyerId2;
        }

        public void setLawyerId2(int lawyerId2) {
            this.lawyerId2 = lawyerId2;
        }

        public int getLawyerId3() {
            return lawyerId3;
        }

        public void setLawyerId3(int lawyerId3) {
            this.lawyerId3 = lawyerId3;
        }

        public void setAdversary(String adversary) {
            this.adversary = adversary;
        }

        public String getParties() {
            return parties;
        }

        public void setParties(String parties) {
            this.parties = parties;
        }

        public String getCode() {
            // Null is turned into "" so callers can place the code in text or compare it without a
            // null check; the field itself still holds null.
            return code==null?"":code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCaseType() {
            return caseType;
        }

        public void setCaseType(int caseType) {
            this.caseType = caseType;
        }

        /**
         * Builds a comma-joined label list from the digits found in caseStage, checking 1 to 4 in
         * the loop and 5 afterwards with String.contains. Output order follows the digit value,
         * not the order in the string, and each digit adds at most one label. Example with
         * caseType 1 and caseStage "3,1": digit 1 matches, then 3, giving "一审诉讼代理人,再审诉讼代理人".
         * caseStage must be non-null, since contains is called on it directly.
         */
        public String getCaseStage() {
            /**
             * 案件阶段：caseType为2时 1侦查阶段辩护人,2审查起诉辩护人,3一审辩护人,4二审辩护人；
             * 其他 1一审诉讼代理人,2二审诉讼代理人,3再审诉讼代理人,4仲裁程序代理人,5执行程序代理人
             */
            String caseStageinfo = "";
            // Index i from 0 to 3 stands for the stage digit i+1, turned into text by appending
            // "".
            for (int i = 0; i < 4; i++) {
                // contains matches substrings, so a code written as "12" counts as both stage 1
                // and stage 2.
                if(caseStage.contains((i+1)+"")) {
                    caseStageinfo+=(getcasestageinfobycasetype((i+1)+"")+",");
                }
            }
            // Stage 5 is checked on its own; with caseType 2 the label method has no case for "5"
            // and returns its default label.
            if(caseStage.contains("5")){
                caseStageinfo+=(getcasestageinfobycasetype("5")+",");
            }
            // Every label was appended with a trailing comma, and the labels contain no ASCII
            // comma, so this test is true exactly when something was appended; it then removes
            // that last comma. With no matching digit the empty string is returned.
            if(caseStageinfo.contains(",")){
                caseStageinfo = caseStageinfo.substring(0,caseStageinfo.length()-1);
            }
            return caseStageinfo;
        }

        /**
         * Maps one stage digit to its label. caseType 2 selects the defender table
         * described above; every other caseType selects the agent table. An unknown value falls
         * back to the first entry of its table, so this never returns "".
         */
        public String getcasestageinfobycasetype(String stage) {
            String temp = "";
            if (caseType == 2) {
                switch (stage) {
                    case "1":
                        temp = "侦查阶段辩护人";
                        break;
                    case "2":
                        temp = "审查起诉辩护人";
                        break;
                    case "3":
                        temp = "一审辩护人";
                        break;
                    case "4":
                        temp = "二审辩护人";
                        break;
                    default:
                        temp = "侦查阶段辩护人";
                        break;
                }
            } else {
                switch (stage) {
                    case "1":
                        temp = "一审诉讼代理人";
                        break;
                    case "2":
                        temp = "二审诉讼代理人";
                        break;
                    case "3":
                        temp = "再审诉讼代理人";
                        break;
                    case "4":
                        temp = "仲裁程序代理人";
                        break;
                    case "5":
                        temp = "执行程序代理人";
                        break;
                    default:
                        temp = "一审诉讼代理人";
                        break;
                }
            }
            return temp;
        }

        public void setCaseStage(String caseStage) {
            this.caseStage = caseStage;
        }

        public String getCaseRemark() {
            return caseRemark;
        }

        public void setCaseRemark(String caseRemark) {
            this.caseRemark = caseRemark;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public int getLawyerId1() {
            return lawyerId1;
        }

        public void setLawyerId1(int lawyerId1) {
            this.lawyerId1 = lawyerId1;
        }

        public String getLawyerName1() {
            return lawyerName1;
        }
        /**
         * Joins the non-empty names of lawyers 1, 2 and 3 in that order, skipping null or "" via
         * isEmpty. For example "A", null, "C" gives "A,C", and three empty names give "".
         */
        public String getLawyerName() {
            String valeu="";
            if (!isEmpty(lawyerName1)){
                valeu=valeu+lawyerName1;
            }
            if (!isEmpty(lawyerName2)){
                valeu=valeu+","+lawyerName2;
            }
            if (!isEmpty(lawyerName3)){
                valeu=valeu+","+lawyerName3;
            }
            return valeu;
        }

        /**
         * True for null or a zero-length string; text of only spaces counts as non-empty.
         */
        public boolean isEmpty(String strs) {

            if (strs == null || strs.length() == 0 || strs.equals("")) {
                return true;
            } else {
                return false;
            }
        }

        public void setLawyerName1(String lawyerName1) {
            this.lawyerName1 = lawyerName1;
        }

        public String getLawyerName2() {
            return lawyerName2;
        }

        public void setLawyerName2(String lawyerName2) {
            this.lawyerName2 = lawyerName2;
        }

        public String getLawyerName3() {
            return lawyerName3;
        }

        public void setLawyerName3(String lawyerName3) {
            this.lawyerName3 = lawyerName3;
        }

        /**
         * Converts the stored int code to a label: 1 gives the fixed-fee text and 2 the
         * risk-agency fee text. Any other value, including an unset 0, also gives the fixed-fee
         * text.
         */
        public String getChargingMethod() {
            // No initial value is needed because the default branch assigns temp on every path,
            // which the compiler checks.
            String temp;
            switch (chargingMethod){
                case 1:
                    temp="固定收费";
                    break;
                case 2:
                    temp="风险代理收费";
                    break;
                default:
                    temp="固定收费";
            }
            return temp;
        }

        public void setChargingMethod(int chargingMethod) {
            this.chargingMethod = chargingMethod;
        }

        public double getTargetAmount() {
            return targetAmount;
        }

        public void setTargetAmount(double targetAmount) {
            this.targetAmount = targetAmount;
        }

        /**
         * Returns the label for status codes 1 to 6, listed in the comment below. Any other code
         * matches no case and returns "" rather than null.
         */
        public String getCaseStatus() {
            String temp="";
            switch (caseStatus){
                case 1:
                    temp="已保存";//1已保存、2审批中、3审批通过（办案中）、4审批拒绝、5已归档、6归档审核中
                    break;
                case 2:
                    temp="审批中";
                    break;
                case 3:
                    temp="审批通过（办案中）";
                    break;
                case 4:
                    temp="审批拒绝";
                    break;
                case 5:
                    temp="已归档";
                    break;
                case 6:
                    temp="归档审核中";
                    break;
            }
            return temp;
        }

        public void setCaseStatus(int caseStatus) {
            this.caseStatus = caseStatus;
        }

        public String getChargingStandard() {
            return chargingStandard;
        }

        public void setChargingStandard(String chargingStandard) {
            this.chargingStandard = chargingStandard;
        }

        public String getApproverName() {
            return approverName;
        }

        public void setApproverName(String approverName) {
            this.approverName = approverName;
        }

        public long getRecviveAt() {
            return recviveAt;
        }

        public void setRecviveAt(long recviveAt) {
            this.recviveAt = recviveAt;
        }

        public int getAgencyAuthority() {
            return agencyAuthority;
        }

        public void setAgencyAuthority(int agencyAuthority) {
            this.agencyAuthority = agencyAuthority;
        }

        public String getCaseBrief() {
            return caseBrief;
        }

        public void setCaseBrief(String caseBrief) {
            this.caseBrief = caseBrief;
        }

        public String getLitigantId() {
            return litigantId;
        }

        public void setLitigantId(String litigantId) {
            this.litigantId = litigantId;
        }

        public int getLitigantType() {
            return litigantType;
        }

        public void setLitigantType(int litigantType) {
            this.litigantType = litigantType;
        }

        public String getLegalPerson() {
            return legalPerson;
        }

        public void setLegalPerson(String legalPerson) {
            this.legalPerson = legalPerson;
        }

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getAdversaryId() {
            return adversaryId;
        }

        public void setAdversaryId(String adversaryId) {
            this.adversaryId = adversaryId;
        }

        public int getAdversaryType() {
            return adversaryType;
        }

        public void setAdversaryType(int adversaryType) {
            this.adversaryType = adversaryType;
        }

        public String getLegalPerson1() {
            return legalPerson1;
        }

        public void setLegalPerson1(String legalPerson1) {
            this.legalPerson1 = legalPerson1;
        }

        public String getPost1() {
            return post1;
        }

        public void setPost1(String post1) {
            this.post1 = post1;
        }

        public String getPartiesName() {
            return partiesName;
        }

        public void setPartiesName(String partiesName) {
            this.partiesName = partiesName;
        }

        public String getAdversaryName() {
            return adversaryName;
        }

        public void setAdversaryName(String adversaryName) {
            this.adversaryName = adversaryName;
        }

        public String getPartiesPhone() {
            return partiesPhone;
        }

        public void setPartiesPhone(String partiesPhone) {
            this.partiesPhone = partiesPhone;
        }

        public String getPartiesAddress() {
            return partiesAddress;
        }

        public void setPartiesAddress(String partiesAddress) {
            this.partiesAddress = partiesAddress;
        }

        public String getAdversaryPhone() {
            return adversaryPhone;
        }

        public void setAdversaryPhone(String adversaryPhone) {
            this.adversaryPhone = adversaryPhone;
        }

        public String getAdversaryAddress() {
            return adversaryAddress;
        }

        public void setAdversaryAddress(String adversaryAddress) {
            this.adversaryAddress = adversaryAddress;
        }

        public String getCaseTypeInfo() {
            return caseTypeInfo;
        }

        public void setCaseTypeInfo(String caseTypeInfo) {
            this.caseTypeInfo = caseTypeInfo;
        }

        public String getAgencyAuthorityInfo() {
            return agencyAuthorityInfo;
        }

        public void setAgencyAuthorityInfo(String agencyAuthorityInfo) {
            this.agencyAuthorityInfo = agencyAuthorityInfo;
        }

        public String getChargingMethodInfo() {
            return chargingMethodInfo;
        }

        public void setChargingMethodInfo(String chargingMethodInfo) {
            this.chargingMethodInfo = chargingMethodInfo;
        }

        public String getLitigantTypeInfo() {
            return litigantTypeInfo;
        }

        public void setLitigantTypeInfo(String litigantTypeInfo) {
            this.litigantTypeInfo = litigantTypeInfo;
        }

        public String getAdversaryTypeInfo() {
            return adversaryTypeInfo;
        }

        public void setAdversaryTypeInfo(String adversaryTypeInfo) {
            this.adversaryTypeInfo = adversaryTypeInfo;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show up in
         * this object; the same holds for getAdversaryList.
         */
        public List<LitigantListBean> getLitigantList() {
            return litigantList;
        }

        public void setLitigantList(List<LitigantListBean> litigantList) {
            this.litigantList = litigantList;
        }

        public List<AdversaryListBean> getAdversaryList() {
            return adversaryList;
        }

        public void setAdversaryList(List<AdversaryListBean> adversaryList) {
            this.adversaryList = adversaryList;
        }

        /**
         * One row of the litigant list; it has the same fields and type mapping as
         * AdversaryListBean.
         */
        public static class LitigantListBean implements Serializable{
            /**
             * The JSON key "id" is read and written into this field through the SerializedName
             * annotation, while Java code uses the name idX.
             */
            @SerializedName("id")
            private String idX;
            private String caseId;
            private String name;
            private String person;
            private String tel;
            /**
             * Public raw code, readable directly because getType returns text rather than the
             * number.
             */
            public int type;
            private String address;
            private String post;
            private String idcard;
            private String relationship;
            private String suspect;

            public String getSuspect() {
                return suspect;
            }

            public void setSuspect(String suspect) {
                this.suspect = suspect;
            }

            public String getRelationship() {
                return relationship;
            }

            public void setRelationship(String relationship) {
                this.relationship = relationship;
            }

            public String getPost() {
                return post;
            }

            public void setPost(String post) {
                this.post = post;
            }

            public String getIdcard() {
                return idcard;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public String getIdX() {
                return idX;
            }

            public void setIdX(String idX) {
                this.idX = idX;
            }

            public String getCaseId() {
                return caseId;
            }

            public void setCaseId(String caseId) {
                this.caseId = caseId;
            }

            /**
             * Maps type 1 to "个人" (individual) and 2 to "公司" (company). Any other value, such as
             * an unset 0, leaves value null, so callers displaying it must handle null.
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

        /**
         * One row of the adversary list, laid out like LitigantListBean with the same id-to-idX
         * mapping.
         */
        public static class AdversaryListBean implements Serializable {
            @SerializedName("id")
            private String idX;
            private String caseId;
            /**
             * Public raw code, kept readable because getType below returns text.
             */
            public int type;
            private String name;
            private String person;
            private String tel;
            private String address;
            private String post;
            private String idcard;
            private String relationship;
            private String suspect;

            public String getSuspect() {
                return suspect;
            }

            public void setSuspect(String suspect) {
                this.suspect = suspect;
            }

            public String getRelationship() {
                return relationship;
            }

            public void setRelationship(String relationship) {
                this.relationship = relationship;
            }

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

            public String getIdX() {
                return idX;
            }

            public void setIdX(String idX) {
                this.idX = idX;
            }

            public String getCaseId() {
                return caseId;
            }

            public void setCaseId(String caseId) {
                this.caseId = caseId;
            }

            /**
             * Same mapping as LitigantListBean.getType: 1 and 2 give the individual and company
             * labels, anything else null.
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
}

/*
 * Builds JSON array text by hand from a case bean's litigant and adversary lists. Both public
 * methods walk their list in order and write one object per element. Each object holds only the
 * fields whose getter is neither null nor empty, and every value except type goes through escape.
 * After the last field the trailing comma is trimmed, and the objects are joined by commas. The
 * private isEmpty and escape helpers are shared by both methods.
 */
package com.talretra.wwh.lawfirm.util;

import com.talretra.wwh.lawfirm.data.GetCasesInfoBean;

import java.util.List;

public class StringUtils {
    /**
     * An empty list gives "" rather than "[]", and a null list throws. Example: one litigant with
     * name "A" and tel "1" gives [{"name":"A","tel":"1"}]; a name A"B gives "name":"A\"B".
     */
    public static String getLitigantListJson(List<GetCasesInfoBean.DataBean.LitigantListBean> list) {
        String str = "";
        if (list.size() > 0) {
            str += "[";
            for (int i = 0; i < list.size(); i++) {
                str += "{";
                // Every field follows one pattern: the key, the quoted value, then a comma. The
                // fields always appear in the order id, type, name, person, post, idcard, tel,
                // address, suspect, relationship.
                if (!isEmpty(list.get(i).getIdX())) {
                    str += "\"id\":";
                    str += "\"";
                    str += escape(list.get(i).getIdX());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getType())) {
                    str += "\"type\":";
                    str += "\"";
                    // The emptiness test uses getType, but the value written comes from the type
                    // field itself and does not pass through escape.
                    str += list.get(i).type;
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getName())) {
                    str += "\"name\":";
                    str += "\"";
                    str += escape(list.get(i).getName());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getPerson())) {
                    str += "\"person\":";
                    str += "\"";
                    str += escape(list.get(i).getPerson());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getPost())) {
                    str += "\"post\":";
                    str += "\"";
                    str += escape(list.get(i).getPost());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getIdcard())) {
                    str += "\"idcard\":";
                    str += "\"";
                    str += escape(list.get(i).getIdcard());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getTel())) {
                    str += "\"tel\":";
                    str += "\"";
                    str += escape(list.get(i).getTel());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getAddress())) {
                    str += "\"address\":";
                    str += "\"";
                    str += escape(list.get(i).getAddress());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getSuspect())) {
                    str += "\"suspect\":";
                    str += "\"";
                    str += escape(list.get(i).getSuspect());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getRelationship())) {
                    str += "\"relationship\":";
                    str += "\"";
                    str += escape(list.get(i).getRelationship());
                    str += "\",";
                }
                // Removes the comma after the last field written. If no field was written, the
                // last character is the opening brace, so nothing is trimmed and the element
                // becomes {}.
                if (str.substring(str.length() - 1, str.length()).equals(",")) {
                    str = str.substring(0, str.length() - 1);
                }


                // Only the last element closes without a comma, so two elements give
                // [{...},{...}].
                if (i == (list.size() - 1)) {
                    str += "}";
                } else {
                    str += "},";
                }
            }
            str += "]";
        }
        return str;
    }


    /**
     * Same format and rules as getLitigantListJson, applied to the adversary list.
     */
    public static String getAdversaryListJson(List<GetCasesInfoBean.DataBean.AdversaryListBean> list) {
        // The body matches getLitigantListJson step for step and differs only in the element type,
        // so the two outputs stay alike only while both are edited together.
        String str = "";
        if (list.size() > 0) {
            str += "[";
            for (int i = 0; i < list.size(); i++) {
                str += "{";
                if (!isEmpty(list.get(i).getIdX())) {
                    str += "\"id\":";
                    str += "\"";
                    str += escape(list.get(i).getIdX());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getType())) {
                    str += "\"type\":";
                    str += "\"";
                    // As in the litigant list, type is written from the field and is not escaped.
                    str += list.get(i).type;
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getName())) {
                    str += "\"name\":";
                    str += "\"";
                    str += escape(list.get(i).getName());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getPerson())) {
                    str += "\"person\":";
                    str += "\"";
                    str += escape(list.get(i).getPerson());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getPost())) {
                    str += "\"post\":";
                    str += "\"";
                    str += escape(list.get(i).getPost());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getIdcard())) {
                    str += "\"idcard\":";
                    str += "\"";
                    str += escape(list.get(i).getIdcard());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getTel())) {
                    str += "\"tel\":";
                    str += "\"";
                    str += escape(list.get(i).getTel());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getAddress())) {
                    str += "\"address\":";
                    str += "\"";
                    str += escape(list.get(i).getAddress());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getSuspect())) {
                    str += "\"suspect\":";
                    str += "\"";
                    str += escape(list.get(i).getSuspect());
                    str += "\",";
                }
                if (!isEmpty(list.get(i).getRelationship())) {
                    str += "\"relationship\":";
                    str += "\"";
                    str += escape(list.get(i).getRelationship());
                    str += "\",";
                }
                if (str.substring(str.length() - 1, str.length()).equals(",")) {
                    str = str.substring(0, str.length() - 1);
                }


                if (i == (list.size() - 1)) {
                    str += "}";
                } else {
                    str += "},";
                }
            }
            str += "]";
        }
        return str;
    }


    /**
     * A value as JSON string content: each backslash and double quote gets a backslash before it,
     * so the value reads back the same. Plain values are unchanged.
     */
    private static String escape(String str) {
        // Backslashes are doubled first. Reversing the order would double the backslash just added
        // before each quote, so A"B would come out as A\\"B.
        return str.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    private static boolean isEmpty(String str) {
        // Null is tested first, so equals and length run only on a real string. A value of only
        // spaces counts as non-empty and is written.
        return str == null || str.equals("") || str.length() == 0;
    }


}

/*
 * Declares no members of its own, so it carries only what BaseBean provides.
 */
package com.talretra.wwh.lawfirm.data;

public class FeedBackBean extends BaseBean{
}

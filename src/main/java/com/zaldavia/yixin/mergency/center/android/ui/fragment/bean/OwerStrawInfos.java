/*
 * Gives a list of OwerStrawPerson entries its own type, adding only a fixed serialization id.
 */
package com.zaldavia.yixin.mergency.center.android.ui.fragment.bean;

import java.util.ArrayList;

/**
 * 
 * 
 * @category 草民集合
 * 
 * 
 */
public class OwerStrawInfos extends ArrayList<OwerStrawPerson> {

	private static final long serialVersionUID = 5987203268297221214L;
}

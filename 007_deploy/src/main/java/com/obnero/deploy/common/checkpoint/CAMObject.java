package com.obnero.deploy.common.checkpoint;

import java.io.Serializable;

/**
 * CAMObject is an empty class used as the user data of a CAM checkpoint.
 */
public class CAMObject implements Serializable, MetaInfo
{

}

package com.elvorio.blbsc.imageloader.core.assist;

/**
 * Lets to choose queue processing type for image loading tasks
 */
public enum QueueProcessingType {
    /** All tasks will be executed in FIFO order */
    FIFO,
    /** All tasks will be executed in LIFO order */
    LIFO
}

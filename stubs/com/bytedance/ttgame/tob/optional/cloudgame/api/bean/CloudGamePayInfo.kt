/*
 * Stand-in for the cloud game component's pay order bean.
 */
package com.bytedance.ttgame.tob.optional.cloudgame.api.bean

class CloudGamePayInfo

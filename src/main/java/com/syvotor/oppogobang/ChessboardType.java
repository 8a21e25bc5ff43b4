/*
 * GameScreenTest maps COM_1, COM_2 and COM_3 onto AIDifficulty1, 2 and 3.
 */
package com.syvotor.oppogobang;

/// 对战模式：双人，或三种难度的AI
public enum ChessboardType {
    DualPlayer,
    AIDifficulty1,
    AIDifficulty2,
    AIDifficulty3,
}

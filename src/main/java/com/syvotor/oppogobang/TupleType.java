package com.syvotor.oppogobang;

/// 五子棋组合
/// B：黑子;W：白子;_:空
public enum TupleType {
    GGTupleTypeBlank, /// 空白
    GGTupleTypeB, /// B
    GGTupleTypeBB, /// BB
    GGTupleTypeBBB, /// BBB
    GGTupleTypeBBBB, /// BBBB
    GGTupleTypeW, /// W
    GGTupleTypeWW, /// WW
    GGTupleTypeWWW, /// WWW
    GGTupleTypeWWWW, /// WWWW
    /**
     * A window that holds both black and white stones. Neither side can complete five in such a
     * window.
     */
    GGTupleTypePolluted,
}

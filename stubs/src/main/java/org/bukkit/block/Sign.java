// Stand-in for Bukkit's org.bukkit.block.Sign.
package org.bukkit.block;

public interface Sign extends BlockState {}

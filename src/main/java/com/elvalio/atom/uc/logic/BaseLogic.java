package com.elvalio.atom.uc.logic;

/**
 * Base of the user-center logic units (risk check items, fingerprint verification, login
 * handling): each carries one piece of page behaviour outside the presenters.
 */
public abstract class BaseLogic {
}
